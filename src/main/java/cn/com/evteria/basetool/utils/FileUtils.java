/*
 * Static file helpers that move, write, copy and clear files and copy raw Android resources or
 * classpath resources to disk. Both export methods share stream_to_file, which truncates the
 * destination, copies in 2048-byte chunks and closes the input stream. Failures in the write and
 * copy steps are printed and returned as false rather than thrown.
 */
package cn.com.evteria.basetool.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class FileUtils {

	public static boolean moveFile(File src, File target) {
		if (!src.exists())
			return false;
		try {
			// Returns renameTo's own result, so false also covers a rename that fails.
			return src.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean SaveToFile(String dir, String filename, byte[] data) {
		FileOutputStream fs = null;
		boolean saved = false;
		try {
			File filedir = new File(dir);
			// The result of mkdirs is ignored, so an existing directory is fine and a failure only
			// shows when the file is opened.
			filedir.mkdirs();

			File file = new File(filedir, filename);
			fs = new FileOutputStream(file);
			fs.write(data);
			// Set only after the whole array is written; an existing file with that name is
			// overwritten.
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.flush();
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return saved;
	}

	public static void deletAllFiles(String path) {
		File file = new File(path, "");
		String[] filelist = file.list();
		// list gives null when path is not a readable directory, and then nothing is deleted; only
		// direct entries are removed, and a non-empty subdirectory stays.
		if (filelist != null)
			for (int i = 0; i < filelist.length; i++) {
				file = new File(path, filelist[i]);
				file.delete();
			}
	}

	private static boolean stream_to_file(InputStream ins, File dest) {
		RandomAccessFile raf = null;
		try {
			// "rw" does not truncate, so an existing dest is cut to nothing first.
			raf = new RandomAccessFile(dest, "rw");
			raf.setLength(0);
			byte[] buf = new byte[2048];
			int l;
			while ((l = ins.read(buf)) != -1)
				raf.write(buf, 0, l);

		} catch (Exception e) {
			e.printStackTrace();
			// A partly written dest is removed, so a later export does not take it as done.
			dest.delete();
			return false;
		} finally {
			try {
				raf.close();
			} catch (Exception ex) {
			}
			try {
				ins.close();
			} catch (Exception ex) {
			}

		}
		return true;
	}

	public static boolean copy(File src, File target) {
		if (!src.exists())
			return false;
		try (RandomAccessFile raf = new RandomAccessFile(src, "r");
				RandomAccessFile raf_t = new RandomAccessFile(target, "rw")) {
			int l;
			byte[] buf = new byte[2048];
			// The target is cut to zero length first so a longer old file leaves no trailing
			// bytes.
			raf_t.setLength(0);
			while ((l = raf.read(buf)) != -1) {
				raf_t.write(buf, 0, l);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	public static boolean ExportRawToFile(Context ctx, int res_id, File dest, boolean update) {

		// An existing dest counts as done unless update asks for it to be rewritten.
		if (dest.exists())
			if (!update)
				return true;
		InputStream ins = ctx.getResources().openRawResource(res_id);
		return stream_to_file(ins, dest);

	}

	public static boolean ExportJarResourceToFile(String resource, File dest, boolean update) {

		if (dest.exists())
			if (!update)
				return true;
		InputStream ins = FileUtils.class.getResourceAsStream(resource);
		return stream_to_file(ins, dest);
	}

	public static InputStream OpenJarResourceInputStream(String resource) {
		return FileUtils.class.getResourceAsStream(resource);
	}
}
