package com.borland.primetime.help.viewer;

import com.borland.primetime.properties.PropertyManager;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JDialog;
import javax.swing.UIManager;

/**
 * Manages the help viewer and its subprocess, facilitating the
 * display of help topics.
 */

public class HelpSystem {
  // Shared instance used by the static showHelp methods.
  private static HelpSystem instance;
  private static String defaultHelpBase = null;
  private String productName;
  private String helpBase;
  private BufferedWriter commandWriter;
  private ViewerWatchThread frameWatcher;
  private ProcessMonitorThread processMonitor;
  // Holds a reference to the state of the viewer process.
  private static Process viewerProcess;
  private boolean viewerReady;
  private ViewerDialog viewerDialog;
  private ViewerFrame viewerFrame;
  private boolean initialized = false;
  static final boolean DEBUG = false;
  static final boolean VERBOSE = false;
  private static HelpViewer helpViewer;

  static ViewerFrame getViewerFrame(HelpSystem hs) {
    return hs.viewerFrame;
  }

  static ViewerFrame setViewerFrame(HelpSystem hs,ViewerFrame vf)
  { return hs.viewerFrame = vf; }

  static Process getViewerProcess() { return viewerProcess; }

  static BufferedWriter getCommandWriter(HelpSystem helpsystem)
  { return helpsystem.commandWriter; }

  static boolean setViewerReady(HelpSystem helpsystem, boolean newvalue)
  { return helpsystem.viewerReady = newvalue; }

  static boolean isViewerRunning(HelpSystem thishelpsystem)
  { return thishelpsystem.isViewerAlive(); }

  /**
   * Opens a stream writer for the subprocess's standard input.
   */
  private void openCommandWriter() {
    OutputStreamWriter osw = new OutputStreamWriter(viewerProcess.getOutputStream());
    commandWriter = new BufferedWriter(osw);
  }


  /**
   * Starts a thread that watches the viewer, replacing any earlier one.
   */
  private void startFrameWatcher() {
    if(frameWatcher != null)
      frameWatcher.expire();
    frameWatcher = new ViewerWatchThread(this);
    frameWatcher.start();
  }


  /**
   * Starts a thread that monitors the viewer subprocess, replacing any
   * earlier one.
   */
  private void startProcessMonitor() {
    if(processMonitor != null)
      processMonitor.expire();
    processMonitor = new ProcessMonitorThread(this);
    processMonitor.start();
  }


  /**
   * Blocks, polling once a second, until the viewer is marked ready or the
   * wait is interrupted.
   */
  private void waitForViewerReady() {
    // The ready flag is set from outside through setViewerReady. An interrupt also ends the wait
    // by forcing the flag true.
    while(!viewerReady) {
      try {
        Thread.sleep(1000);
      } catch(InterruptedException inter) {
        viewerReady = true;
      }
    }
  }



 /**
  * Wraps the argument in double quotes. Returns an empty string for null.
  */
  private String quoteArgument(String argument) {
    // A null argument gives an empty string. That leaves a trailing space in the command line
    // rather than a quoted "null".
    String quoted = new String();
    if(argument != null)
    {
      quoted = "\"" + argument + "\"";
    }
    return(quoted);
  }


 /**
  * Launches the viewer in a separate Java process, unless one is already
  * running, and waits until it is ready.
  *
  * @param url a String specifying help location as a file with optional fragment identifier.
  */
  private void launchViewer(String url) {
    // The child process gets the same JVM, classpath and look and feel as this one. The URL is
    // quoted on Windows so a path with spaces stays one argument.
    if(!isViewerAlive()) {
      boolean isWindows = System.getProperty("os.name").indexOf("Windows") != -1;

      File jhome = new File(System.getProperties().getProperty("java.home"));
      String jclasspath = System.getProperties().getProperty("java.class.path");
      String jdebug = System.getProperties().getProperty("java.compiler");
      final String jmemparams = "-Xms24m -Xmx36m";

      String args = new StringBuffer(ViewerFrame.class.getName()).append(" ").
                    append(UIManager.getLookAndFeel().getClass().getName()).append(" ").
                    append(getHelpBase()).append(" ").
                    append(productName).append(" ").
                    append(isWindows ? quoteArgument(url) : url).toString();

      StringBuffer cmd = new StringBuffer();
      cmd.append(new File(jhome, "bin" + File.separatorChar + javaExecutable()).getAbsolutePath());

      if(jclasspath != null) {
        if(isWindows)
          cmd.append(" -classpath \"");
        else
          cmd.append(" -classpath ");
        cmd.append(jclasspath);
        if(isWindows)
          cmd.append("\" ");
        else
          cmd.append(" ");
      }

      // Add on the memory settings.
      if(jmemparams != null) {
        cmd.append(jmemparams);
        cmd.append(' ');
      }

      // Add on the main class and its arguments.
      if(args != null) {
        cmd.append(' ');
        cmd.append(args);
      }

      try {
        // The command writer and monitor threads are set up before the wait, because the ready
        // flag is set through them.
        viewerProcess = Runtime.getRuntime().exec(cmd.toString());
        viewerReady = false;
        openCommandWriter();
        startProcessMonitor();
        startFrameWatcher();
        waitForViewerReady();

      } catch(IOException ioe) {
        // A failed launch only reports the error, and the caller continues without a viewer.
        System.err.println(ResourceStrings.getMessage(8) + ioe.getLocalizedMessage());
      }
    }
  }


  /**
   * Returns the correct Java executable for this platform.
   */
  private String javaExecutable() {
    if(System.getProperty("os.name").indexOf("Windows") != -1)
      return "javaw";
    else
      return "java";
  }

  /**
   * Determines whether the viewer subprocess is alive. The Process reference
   * <code>viewerProcess</code> will have a value if the viewer is running.
   * Running state is a harder thing to determine. The
   * <code>Process.exitValue()</code> method throws an
   * <code>IllegalThreadStateException</code> if the process is still running.
   */
  private boolean isViewerAlive() {
    // exitValue returning normally means the process has ended, so the stale reference is cleared
    // here as a side effect.
    boolean alive = false;
    if(viewerProcess != null) {
      try {
        viewerProcess.exitValue();
        viewerProcess = null;
      } catch (IllegalThreadStateException itse) {
        alive = true;
      }
    }
    return alive;
  }


  /**
   * Stops the watcher threads, closes the command stream and destroys the
   * viewer process.
   */
  private void shutdownViewer() {
    // Threads are stopped first so they do not react to the process being destroyed.
    if(processMonitor != null)
      processMonitor.expire();
    if(frameWatcher != null)
      frameWatcher.expire();
    if(commandWriter != null) {
      try {
        commandWriter.close();
      } catch(IOException ioe) {}
    }
    if(viewerProcess != null)
      viewerProcess.destroy();
    processMonitor = null;
    frameWatcher = null;
    commandWriter = null;
    viewerProcess = null;
  }


  public void terminate() {
    if(viewerFrame!=null) {
      viewerFrame.close();
      viewerFrame=null;
    }
  }

  public static void main(String[] arg) {
    final int secs = 40;

    HelpSystem hs = new HelpSystem();
    hs.init(null, "jbuilder");
    hs.goUrl(null);

    try {
      Thread.sleep(secs*1000);
    } catch(InterruptedException inter) {}
    hs.shutdownViewer();
    System.out.println("done");
    System.exit(0);
  }
  public String getArchiveDirectoryFromFile( String fileName )
    { return helpViewer.getArchiveDirectoryFromFile(fileName); }

  public void goUrl(String url, JDialog d) {

    LoadingHelp loadingHelp = null;

    try {
      // The loading splash is optional. Any failure to create it is ignored and help opens without
      // it.
      loadingHelp = (LoadingHelp)Class.forName("com.borland.primetime.ui.JBLoadingHelp").newInstance();
    } catch (Exception e) {};

    if (loadingHelp!=null) {
      loadingHelp.displayLoadingHelp();
      loadingHelp.getFrame();
    }
    try {
      // Only one help dialog is kept, and an earlier one is disposed before the new one is
      // created.
      if (viewerDialog!=null)
        viewerDialog.dispose();

      viewerDialog = ViewerDialog.createViewerDialog(d,getHelpBase(),productName,url);
    } finally {
      if(loadingHelp!=null)
        loadingHelp.clearLoadingHelp();
    }
  }
  public String getArchive( String book_id ) { return helpViewer.getArchive(book_id); }

  public void goUrl(String url) {

    LoadingHelp loadingHelp = null;
    Frame frame = null;

    try {
      loadingHelp = (LoadingHelp)Class.forName("com.borland.primetime.ui.JBLoadingHelp").newInstance();
    } catch (Exception e) {};

    if (loadingHelp!=null) {
      loadingHelp.displayLoadingHelp();
      frame = loadingHelp.getFrame();
    }
    try {
      // The first call creates the frame, using the splash frame as its parent when there is one.
      // Later calls reuse the frame.
      if(viewerFrame==null) {
        viewerFrame = ViewerFrame.createViewerFrame(frame,getHelpBase(),productName,url);
        viewerFrame.addWindowListener(new HelpWindowListener(this));
      }
      else
        viewerFrame.show(url);
    } finally {
      if(loadingHelp!=null)
        loadingHelp.clearLoadingHelp();
    }
  }

  /**
   * The shared instance is created lazily with the default product name, and initialized again
   * once close() has dropped the help viewer. This is not synchronized.
   */
  private static void ensureInstance()
  {
    if (instance==null)
      instance = new HelpSystem();
    if (helpViewer==null || !instance.initialized)
      instance.init(null,"jbuilder");
  }

  public static void showHelp(String url, JDialog d) {
    ensureInstance();
    instance.goUrl(url,d);
  }

  public static void showHelp(String url) {
    ensureInstance();
    instance.goUrl(url);
  }

  static HelpSystem getInstance() { return instance; }

  public void clearViewerD() {
    viewerDialog = null;
  }

  public void close() {

    helpViewer = null;
    viewerFrame = null;
    shutdownViewer();
  }

  public void setHelpBase(String helpBase) {
    this.helpBase = helpBase;
  }

  public String getHelpBase() {
    if (helpBase == null)
      helpBase = getDefaultHelpBase();
    return helpBase;
  }

  static public HelpViewer getHelpViewer()
  {
    ensureInstance();
    return helpViewer;
  }

  public void init(String helpBase, String productName)
  {
    setHelpBase(helpBase);
    if (productName!=null)
      this.productName = productName;

    // helpViewer is static and shared. Failures while creating it or opening its store are
    // ignored, which leaves it null.
    try
    {
      if (helpViewer == null)
      {
        helpViewer = new HelpViewer(getHelpBase(),this.productName);
        helpViewer.openStore();
      }
    }
    catch (Exception e)
    {
    }

    // Listener setup runs once per instance and only when the IDE browser class is present.
    // Reflection failures are swallowed, but initialized is still set.
    if (!initialized) {
      try
      {
        Class.forName("com.borland.primetime.ide.Browser");
        UIManager.addPropertyChangeListener(new LookAndFeelListener(this));

        Class closeListenerClass = Class.forName("com.borland.primetime.help.viewer.BrowserCloseListener");
        closeListenerClass.newInstance();
      }
      catch(IllegalAccessException iae)
      {
      }
      catch(InstantiationException ie)
      {
      }
      catch (ClassNotFoundException e) // thrown when the IDE browser class is not available
      {
      }
      initialized = true;
    }
  }

  public static void setDefaultHelpBase(String newDefaultHelpBase) {
    defaultHelpBase = newDefaultHelpBase;
  }

  /**
   * The base falls back in order: install root, then user.dir, then settings root, with "doc"
   * appended. If all are empty, "" is returned and not cached, so the next call tries again.
   */
  public static String getDefaultHelpBase() {
    if (defaultHelpBase == null) {
      String helpUrl = PropertyManager.getInstallRootUrl().getFile();
      if (helpUrl == null || helpUrl.equals(""))
      {
        helpUrl = System.getProperties().getProperty("user.dir");
        if (helpUrl == null || helpUrl.equals(""))
        {
          helpUrl = PropertyManager.getSettingsRootUrl().getFile();
          if (helpUrl == null || helpUrl.equals(""))
            return "";
        }
      }
      defaultHelpBase = helpUrl + File.separator + "doc";
    }

    return defaultHelpBase;
  }

  public String getProductName() {
    return productName;
  }

  public HelpSystem() {
    productName = "jbuilder";
  }
}
