/*
 * Holds the single ViewSnapshot, created when this class is first used, that is, on the first
 * capture call.
 */
package ui;

final class ViewSnapshotHolder {
	static final ViewSnapshot INSTANCE = new ViewSnapshot();
}
