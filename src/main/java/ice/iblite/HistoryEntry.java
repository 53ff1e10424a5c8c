package ice.iblite;

import java.util.Vector;

/** One step of the history: the HistoryItem of each frame, the main frame first. */
class HistoryEntry extends Vector {
}
