package kr.co.dalvatix.webnovel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Builds app-private storage paths for covers, illustrations and episodes, and reads, writes and
 * deletes files there.
 */
public class UFile {
	
	public static final String TAG = UFile.class.getSimpleName();
	
	public static final String CATEGORY_DATA = "CATEGORY_DATA";
	
	public static final String HOME_EPUB = "HOME_EPUB";

	public static final String HOME_FANTASY = "HOME_FANTASY";

	public static final String HOME_ROMANCE = "HOME_ROMANCE";

	public static final String HOME_BL = "HOME_BL";

	public static final String HOME_MAIN = "HOME_MAIN";

	public static final String HOME_TOON = "HOME_TOON";

	public static final String HOME_ENDING = "HOME_ENDING";

	/**
	 * @return 임시 다운로드 파일 경로
	 * */
	public static String getTempDirectory(Context context) {
		String path = null;
		// getExternalFilesDir returns null when external storage is unavailable, so every path
		// getter here can return null.
		if(context.getExternalFilesDir(null) != null) {
			path = context.getExternalFilesDir(null).getPath() + "/" + ".temp" + "/";
		}
		return path;
	}


	/**
	 * @return 포켓북 겍북 일러스트 파일
	 * */
	public static File getPocketIllustFile(Context context, String fid) {
		String dir = getPocketIllustDirectory(context);
		String fname = getPocketIllustFileName(fid);
		File file = null;
		// Returns null rather than a File when the directory is unavailable, so callers must
		// null-check.
		if(!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(fname)) {
			file = new File(dir, fname);
		}
		return file;
	}

	/**
	 * @return 포켓북 전자책 일러스트 디렉토리
	 * */
	public static String getPocketIllustDirectory(Context context) {
		String path = null;
		if(context.getExternalFilesDir(null) != null) {
			path = context.getExternalFilesDir(null).getPath() + "/" + ".illust" + "/";
		}
		return path;
	}

	/**
	 * @param fid 파일 ID
	 * @return 포켓북 전자책 일러스트 파일명
	 * */
	public static String getPocketIllustFileName(String fid) {
		String fname = "illust_" + fid + ".jpg";
		// The stored name is the decimal String.hashCode of "illust_"+fid, which may be negative,
		// for example "-12345". Two fids can map to the same file.
		fname = String.valueOf(fname.hashCode());
		return fname;
	}

	/**
	 * @return 포켓북 겍북 표지 파일
	 * */
	public static File getPocketCoverFile(Context context, String fid) {
		String dir = getPocketCoverDirectory(context);
		String fname = getPocketCoverFileName(fid);
		File file = null;
		if(!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(fname)) {
			file = new File(dir, fname);
		}
		return file;
	}


	/**
	 * @return 포켓북 겍북 표지 디렉토리
	 * */
	public static String getPocketCoverDirectory(Context context) {
		String path = null;
		if(context.getExternalFilesDir(null) != null) {
			path = context.getExternalFilesDir(null).getPath() + "/" + ".book_cover" + "/";
		}
		return path;
	}


	/**
	 * @param fid 파일 ID
	 * @return 포켓북 겍북 표지 파일명
	 * */
	public static String getPocketCoverFileName(String fid) {
		String fname = "hash_" + fid + ".jpg";
		// Same hashing as the illustration names but with a "hash_" prefix, so a cover and an
		// illustration with the same fid get different names.
		fname = String.valueOf(fname.hashCode());
		return fname;
	}


	/**
	 * @Description 에피소드 파일
	 * */
	public static File getPocketEpisodeFile(Context context, String bid, String eid) {
		String dir = getPocketBookPublishDirectory(context, bid);
		String fname = getPocketEpisodeFileName(eid);
		File file = null;
		if(!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(fname)) {
			file = new File(dir, fname);
		}
		return file;
	}
	/**
	 * @Description 포켓북 전자책 파일
	 * */
	public static String getPocketFinalDirectory(Context context) {
		String path = null;
		if(context.getExternalFilesDir(null) != null) {
			path = context.getExternalFilesDir(null).getPath() + File.separator + ".mypocket_final" + File.separator;
		}
		return path;
	}

	/**
	 * @Description 포켓북 전자책 파일
	 * */
	public static String getPocketBookFinalDirectory(Context context, String bid) {
		return getPocketBookFinalDirectory(context, bid, "");
	}

	/**
	 * @param suffix 접미사 디렉토리
	 * @Description 포켓북 전자책 디렉토리
	 * */
	public static String getPocketBookFinalDirectory(Context context, String bid, String suffix) {
		String path = null;
		if(context.getExternalFilesDir(null) != null) {
			// getPocketFinalDirectory already ends with a separator, so this gives
			// ".../.mypocket_final/<bid>/" and, when a suffix is given, ".../<bid>/<suffix>/".
			path = getPocketFinalDirectory(context) + bid + File.separator;
			if(!TextUtils.isEmpty(suffix)) {
				path = path + suffix + File.separator;
			}
		}
		return path;
	}

	/**
	 * @Description 포켓북 에피소드 디렉토리
	 * */
	public static String getPocketPublishDirectory(Context context) {
		String path = null;
		if(context.getExternalFilesDir(null) != null) {
			path = context.getExternalFilesDir(null).getPath() + "/" + ".mypocket_episode" + "/";
		}
		return path;
	}

	/**
	 * @Description 포켓북 에피소드 디렉토리
	 * */
	public static String getPocketBookPublishDirectory(Context context, String bid) {
		String path = null;
		if(context.getExternalFilesDir(null) != null) {
			// Matches getPocketPublishDirectory + bid + "/"; episode files live under this folder.
			path = context.getExternalFilesDir(null).getPath() + "/" + ".mypocket_episode" + "/" + bid + "/";
		}
		return path;
	}

	public static String getPocketEpisodeFileName(String eid) {
		// With a null eid the name becomes "null.mpk".
		return eid+".mpk";
	}




	/*
	 * 
	 * 외부 메모리 카드 마운트 여부
	 * 
	 */
	public static boolean isMounted() {

		boolean isMounted = false;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			isMounted = true;

		}
		return isMounted;

	}

	
	
	/*
	 * 
	 * 
	 * 로컬 파일 읽기
	 * @param dir : 디렉토리 	ex) "/TestServer/"
	 * @param filename : 파일이름 	ex) "test.txt"
	 * @return : 로컬 파일 데이터	ex) byte[] 7869696c6c657375 or null
	 */
	public static byte[] readFile(String dir, String filename) {
		byte[] bytes = null;
		try {
			
			// Any failure, including a null dir, returns null instead of throwing.
			bytes = readFile(new File(dir, filename));
			
		} catch (Exception e) {
			
		}
		
		return bytes;
	}
	
	/*
	 * 
	 * 
	 * 로컬 파일 읽기
	 * @param file : 파일
	 * @return : 로컬 파일 데이터	ex) byte[] 7869696c6c657375 or null
	 */
	public static byte[] readFile(File file) {
		RandomAccessFile f = null;
		byte[] buffer = null;
		try {
			
			f = new RandomAccessFile(file, "r");
			
			long longlength = f.length();
			
			// RandomAccessFile lengths are long, while a Java array holds at most
			// Integer.MAX_VALUE bytes. If the cast changes the value, the file is rejected and
			// null is returned.
			int length = (int) longlength;
			
			if (length != longlength) {
				throw new IOException("File size >= 2 GB");
			}
			
			buffer = new byte[length];
			
			// On any read error buffer may already be allocated, so a partly read zero-filled
			// array can be returned instead of null.
			f.readFully(buffer);

		} catch (Exception e) {

		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {

				}
			}
		}

		return buffer;
	}
	
	/*
	 * 
	 * 
	 * 파일 목록 가져오기
	 * @param path : 경로 	ex) "/TestServer/"
	 * @return : Array<File>
	 */
	public static File[] getFiles(String path) {
		File[] files = getFiles(new File(path));
		return files;
	}
	
	/*
	 * 
	 * 
	 * 파일 목록 가져오기
	 * @param file : 디렉토리
	 * @return : Array<File>
	 */
	public static File[] getFiles(File file) {
		
		if (file.isDirectory()) {
			// listFiles can itself return null on an I/O error, as well as when the path is not a
			// directory.
			return file.listFiles();
		}
		return null;
	}
	
	/*
	 * 
	 * 
	 * 디렉토리 생성
	 * @param path : 경로 	ex) "/TestServer/Movie/Action/"
	 * @return : 생성 여부
	 * */
	public static boolean makeDirectory(String path) {

		boolean result = false;

		int position = 0;

		if (null != path) {

			while (true) {

				// Creates each prefix ending in '/' in turn, like mkdirs. The result only reflects
				// the last mkdir tried; for a path ending in '/' the final mkdir on an existing
				// directory returns false.
				position = path.indexOf('/', position);
				
				if (0 > position) {
					File dir = new File(path);

					result = dir.mkdir();

					break;

				} else {
					position++;
					String temp = path.substring(0, position);

					File dir = new File(temp);

					if (!dir.isDirectory()) {
						result = dir.mkdir();
					}
										
				}
			}
		}

		return result;

	}

	/**
	 * Get file Uri.
	 */
	public static Uri getFileUri(String dir, String filename) {

		Uri resultUri = null;

		try {
			resultUri = Uri.fromFile(new File(dir, filename));
		} catch (final Exception e) {

		}

		return resultUri;
	}
	
	/*
	 * 
	 * 
	 * 로컬 파일 저장
	 * @param dir : 디렉토리 	ex) "/TestServer/"
	 * @param filename : 파일이름 	ex) "test.txt"
	 * @param data : 저장 데이터	ex) byte[] 7869696c6c657375 or null
	 * @return : 저장 여부
	 * */
	public static boolean saveFile(String dir, String filename, byte[] data) {
		boolean result = false;
		
		if(isMounted()) {
			try {

				// The makeDirectory result is ignored; if the folder is missing, the
				// FileOutputStream below throws and false is returned.
				makeDirectory(dir);
				
				if (null == data) {
					// A null payload writes an empty file instead of failing.
					data = new byte[0];
				}

				File outputFile = new File(dir, filename);
				
				// If write throws, the stream is left unclosed.
				OutputStream out = new FileOutputStream(outputFile);
				out.write(data, 0, data.length);
				out.flush();
				out.close();
				result = true;
			} catch (final Exception e) {
				return false;
			}
		}
		return result;
	}
	
	/*
	 * 
	 * 
	 * 로컬 파일 저장
	 * @param dir : 디렉토리 	ex) "/TestServer/"
	 * @param filename : 파일이름 	ex) "test.jpg"
	 * @param bitmap : 비트맵
	 * @return : 저장 여부
	 * */
	public static boolean saveFile(String dir, String filename, Bitmap bitmap) {
		boolean result = false;
		
		if(isMounted()) {
			try {

				makeDirectory(dir);
				
				File outputFile = new File(dir, filename);
				OutputStream out = new FileOutputStream(outputFile);
				// Always written as JPEG at quality 90, whatever the file name's extension.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				result = true;
			} catch (final Exception e) {
				return false;
			}
		}
		return result;
	}

	/**
	 * 
	 * 로컬 파일 삭제
	 * @param filename : 파일 or 폴더 path
	 * @return : 삭제 성공 여부
	 * */
	public static boolean deleteFile(File filename) {
		boolean delete = false;
		if(isMounted()) {
			if (filename.isDirectory()) {

				// list all the directory contents
				File[] files = filename.listFiles();

				// listFiles may return null here, which would throw inside the loop.
				for (File fileDelete : files) {
					// recursive delete
					deleteFile(fileDelete);
				}
			}

			// rename to a unique name before deleting
			File changeFilename = new File(filename.getAbsolutePath() + System.currentTimeMillis());
			
			filename.renameTo(changeFilename);
			
			// Only the deletion of this entry decides the result; failed child deletions are not
			// reported.
			delete = changeFilename.delete();
		}
		return delete;
	}
	
	/*
	 * 
	 * 
	 * 로컬 파일 삭제
	 * @param filename : 파일 or 폴더 path
	 * @return : 삭제 성공 여부
	 * */
	public static boolean deleteFile(String filename) {
		boolean delete = false;
		File file = new File(filename);
		// Same logic as the File overload, starting from a path string.
		if(isMounted()) {
			if (file.isDirectory()) {

				// list all the directory contents
				File[] files = file.listFiles();

				for (File fileDelete : files) {
					// recursive delete
					deleteFile(fileDelete);
				}
			}

			// rename to a unique name before deleting
			File changeFilename = new File(file.getAbsolutePath() + System.currentTimeMillis());
			
			file.renameTo(changeFilename);
			
			delete = changeFilename.delete();
		}
		return delete;
	}
}
