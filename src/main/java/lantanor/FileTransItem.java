/*
 * Mutable record with package-visible fields and no logic; callers fill the fields directly after
 * construction, and until then numbers are 0 and references null.
 */
package lantanor;

/**
 * 文件传输列表中的一项。incoming为true表示别人发来、可以下载的文件；false表示自己上传的文件。
 * downloadStatus：0 显示下载按钮，1、2 下载中，3 已下载。
 */
final class FileTransItem {
	final ConfRoomActivity activity;
	boolean incoming;
	String fromUser;
	/** 文件的JID，下载完成时按它查找这一项。 */
	String jid;
	/** 文件名。 */
	String desc;
	int size;
	String confId;
	String filePath;
	/** "transfile"（私有）或 "grouptransfile"（公共）。 */
	String type;
	int downloadStatus;

	FileTransItem(ConfRoomActivity context) {
		this.activity = context;
	}
}
