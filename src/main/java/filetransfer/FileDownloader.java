/*
 * Downloads named files from a server on port 9999 over one socket, using a line-based text
 * protocol for commands and the raw stream for file bytes. The constructor connects and creates
 * the save folder. downloadFiles then requests every jid at once, handles one reply per jid in
 * order, writes each file into the save folder and reports the saved names to the callback. The
 * socket is closed when downloadFiles ends, so each instance serves one call, and setCallback must
 * come before it.
 */
package filetransfer;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 文件下载器，内部通过Socket与服务器连接
 * 
 * 下载文件后，结束
 * 
 */
public final class FileDownloader {
	// 文件分隔符
	private static final String FILE_SEPARATOR = File.separator;
	// 建立的Socket对象
	Socket socket = null;
	// 输入流
	DataInputStream input = null;
	// 输出流
	DataOutputStream output = null;
	// 下载目录，若不存在，自动创建；
	String saveDir = null;
	BufferedReader reader = null;
	PrintWriter writer = null;
	// 回调接口
	private DownloadCallback callback;

	/**
	 * @param host
	 *            目标服务器地址
	 * @param saveFolder
	 *            文件保存的目标文件夹,自动建立
	 * @throws UnknownHostException
	 *             如果服务器不可到达
	 * @throws IOException
	 *             如果客户端无法与服务器建立连接
	 */
	public FileDownloader(String host, String saveFolder) throws UnknownHostException, IOException {
		// Connecting comes first, so an unreachable host throws before the save folder is created.
		socket = new Socket(host, 9999);
		saveDir = saveFolder;
		// 目录不存在，则建立
		if (saveDir != null) {
			File file = new File(saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		// 初始化流
		input = new DataInputStream(socket.getInputStream());
		output = new DataOutputStream(socket.getOutputStream());
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		writer = new PrintWriter(socket.getOutputStream());
		socket.getInputStream();
	}

	public final void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	// 文件名只能是单个名称，不能包含目录部分
	private static boolean isPlainFileName(String name) {
		return name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') == -1 && name.indexOf('\\') == -1
				&& name.indexOf(File.separatorChar) == -1 && name.indexOf('\0') == -1;
	}

	/**
	 * 从服务器下载文件；
	 * 
	 * @param files
	 *            为服务器上文件的jid，;例如：{"767576e7-4379-40f9-87cd-eb83d6598313@8","latest.txt@8"};
	 * 
	 */
	public final void downloadFiles(String files[]) throws IOException {
		try {
			// Argument errors close the socket without sending anything to the server.
			if (files == null || files.length == 0) {
				System.out.println("arg error...");
				socket.close();
				return;
			}
			// 判断是否为jid
			for (String fileJid : files) {
				// Each jid needs exactly one '@': "a@8" passes, while "a" and "a@b@8" abort the
				// whole batch.
				if ((fileJid.indexOf("@") == -1)
						|| (fileJid.indexOf("@") != fileJid.lastIndexOf("@"))) {
					System.out.println("arg error... jid =" + fileJid);
					socket.close();
					return;
				}
			}
			System.out.println("send downFiles commend..");
			StringBuffer downFilesString = new StringBuffer();
			// 协议格式为：DOWN_FILE后接jid1#jid2#jid3#...，例如：DOWN_FILE99e21df6-5ecf-40b3-b031-d78995c5ed3f@8#
			for (String jid : files) {
				// Each jid gets a trailing '#': {"x@8","y@8"} sends "DOWN_FILEx@8#y@8#".
				downFilesString.append(jid + "#");
			}
			writer.println("DOWN_FILE" + downFilesString);
			writer.flush();
			System.out.println("downFilesString is DOWN_FILE" + downFilesString);
			String fileName;
			int index;
			long size;
			StringBuffer fileNames = new StringBuffer();
			for (String jid : files) {
				System.out.println("wait server response ...");
				// 读取服务器返回的应答
				// 服务器返回的数据格式为：filername|filesize ,NoFile 表示文件不存在(出错)
				String res = reader.readLine();
				System.out.println("wait response is " + res);
				// For a missing file no command is sent back; the loop just reads the reply for
				// the next jid.
				if ("NoFile".equals(res)) {
					System.out.println("no this file,ignore " + jid);
				} else {
					// The header splits at the first '|': "a.txt|1024" gives name "a.txt" and size
					// 1024.
					index = res.indexOf("|");
					if (index != -1) {
						fileName = res.substring(0, index);
						size = Long.valueOf(res.substring(index + 1, res.length()));
						System.out.println("get response ,fileName:" + fileName + " size: " + size);
						// Checked before GetFile is sent, so a bad name is answered only by the
						// writeDone in the catch block.
						if (!isPlainFileName(fileName)) {
							throw new IOException("invalid file name: " + fileName);
						}
						System.out.println("send 'GetFile' commond!");
						writer.println("GetFile");
						writer.flush();
						System.out.println("send 'GetFile' done");
						System.out.println("begin write bytes ...");
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(saveDir + FILE_SEPARATOR + fileName));
						byte[] buf = new byte[500 * 1024];
						fileNames.append(fileName + ",");
						int read = 0;
						long s = System.currentTimeMillis();
						try {
							// Bytes are counted until at least size have arrived; only then does
							// NextFile ask for the next reply.
							while (read < size) {
								int r = input.read(buf);
								read += r;
								bos.write(buf, 0, r);
								bos.flush();
							}
						} finally {
							bos.close();
						}
						System.out.println("write bytes done time：" + (System.currentTimeMillis() - s));
						System.out.println("get next file ,send 'NextFile' commond");
						writer.println("NextFile");
						writer.flush();
						System.out.println("send 'NextFile' done");
					} else {
						// 出错，无法继续下一个文件的下载
						System.out.println("not find '|',send 'continue' commond");
						writer.println("Continue");
						writer.flush();
						System.out.println("send 'continue' commond done");
					}
				}
			}
			// The names arrive comma-joined with a trailing comma, such as "a.txt,b.txt,", or
			// empty when nothing was saved.
			if (callback != null) {
				System.out.println("Call back...");
				System.out.println(" xxxx " + fileNames);
				callback.onFileReceived(fileNames.toString());
			}
			System.out.println("send end commond.");
			writer.println("writeDone");
			writer.flush();
			System.out.println("send end commond 'writeDone' done");

		} catch (Exception e) {
			System.out.println("excetpion xxxx");
			e.printStackTrace();
			// The server is told the session is over even on failure; the precise rethrow lets
			// only IOException or unchecked exceptions leave the method.
			writer.println("writeDone");
			writer.flush();
			System.out.println("exception writeDone");
			throw e;
		} finally {
			// Runs on every path, including the early argument-error returns, which already closed
			// the socket.
			socket.close();
		}
	}
}
