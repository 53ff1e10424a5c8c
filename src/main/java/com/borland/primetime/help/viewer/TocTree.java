package com.borland.primetime.help.viewer;

import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbToc;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The contents tree, built from the node tree of a contents database in sequence order: each node
 * hangs under the last node of the level above it.
 */
class TocTree extends JTree {
  /**
   * Maps each tree node to its topic name, which is element 3 of its key.
   */
  private Hashtable topics = new Hashtable();

  TocTree(DbToc toc) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    Vector parents = new Vector();
    BTree nodes = toc.nodeTree;

    parents.addElement(root);
    // a missing contents database leaves the tree empty
    for (int i = 0; nodes != null && i < nodes.getKeyCount(); i++) {
      // The key's elements are read only after readKey(i) has loaded row i.
      Key key = nodes.getKey();
      nodes.readKey(i);
      // A level deeper than the open path is clamped to the deepest open node. For example, levels
      // 0, 1, 3 put the third node under the second.
      int level = Math.min(key.getIntElement(1), parents.size() - 1);
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(key.getStringElement(2));
      topics.put(node, key.getStringElement(3));
      ((DefaultMutableTreeNode)parents.elementAt(level)).add(node);
      // Deeper parents are dropped, so a later node cannot hang under a branch that has ended.
      parents.setSize(level + 1);
      parents.addElement(node);
    }
    setModel(new DefaultTreeModel(root));
    // The root has no text and is hidden, so its children show as top-level entries with handles.
    setRootVisible(false);
    setShowsRootHandles(true);
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  String getTopicName(TreePath path) {
    return (String)topics.get(path.getLastPathComponent());
  }

  void clearAll() {
    topics.clear();
    // After this the tree has no model and no topics.
    setModel(null);
  }
}
