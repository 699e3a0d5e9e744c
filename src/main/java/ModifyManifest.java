/*
 * Rebuilds the permission section of an Android manifest from the feature folders in the working
 * directory, and lists the available feature names in a text file. main matches each entry name in
 * the working directory against the first column of feature_permission and collects that row's
 * permission lines, skipping duplicates. Four fixed permissions are put ahead of the collected
 * lines. read puts this block in place of a placeholder line in the parent directory's manifest,
 * entirely in memory. getFeatures lists the template feature folders, and only then does write
 * overwrite both target files.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ModifyManifest {
	/*跟权限相关的配置信息   二维的
	 * 其中第一列代表功能,如果项目中存在这个功能,则为该功能增加所需要的权限
	 * 后面的表示所需要的权限
	 * 需要把权限写成相应的格式，并存在permissions表中，以方便后面引用
	 */
	public static String[] permissions = { // 定义好的权限数组
		"<uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />",
		// 获取网络状态信息
		"<uses-permission android:name=\"android.permission.INTERNET\" />",
		// 访问网络权限，用于发送请求
		"<uses-permission android:name=\"android.permission.ACCESS_COARSE_LOCATION\" />",
		// 通过WiFi或移动基站的方式获取用户错略的经纬度信息
		"<uses-permission android:name=\"android.permission.ACCESS_FINE_LOCATION\" />",
		// 通过GPS获取精确的定位信息
		"<uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\" />"
		// 在SD卡中写入数据的权限
		,"<uses-permission android:name=\"android.permission.ACCESS_WIFI_STATE\" />"
		,"<uses-permission android:name=\"android.permission.SYSTEM_ALERT_WINDOW\" />"
		, "<uses-permission android:name=\"android.permission.GET_TASKS\" />"
	}; // 记录可能用到的权限
	/**
	 * The first cell of each row is a feature name and the rest are references into permissions,
	 * so reordering permissions changes every row; for example "rss" yields INTERNET plus coarse
	 * and fine location.
	 */
	public static String[][] feature_permission = { // 记录feature 与 permission的关系
		{ "virtualgirl", permissions[4], permissions[6], permissions[1], permissions[2], permissions[3], permissions[7]},
		{ "background" },
		{ "banner" }, 
		{ "calendar" }, 
		{ "digitalclock" }, 
		{ "wallclock" }, 
		{ "gallery" }, 
		{ "video" ,permissions[1]}, 
		{ "animation" }, 
		{ "socialnetwork",permissions[1] }, 
		{ "fireworks" }, 
		{ "dateformat" }, 
		{ "adwhirl", permissions[5], permissions[1],permissions[0] }, 
		{ "rss", permissions[1],permissions[2],permissions[3] }
		}; // 第一个为feature名字，后面的都是权限
	public static void main(String[] args) {

		ArrayList<String> list = new ArrayList<String>(); // 存权限表，以便去重和输出
		String workingDir = System.getProperty("user.dir");
		File repository = new File(workingDir);

		// 下面是要添加的feature权限
		String[] files = repository.list();
		for (int i = 0; i < files.length; i++) {
			for (int j = 0; j < feature_permission.length; j++) {
				// Both sides are trimmed and lowercased, so an entry named "RSS" matches the "rss"
				// row; list() returns names of files and directories alike.
				if (files[i].trim().toLowerCase().equals(feature_permission[j][0].trim().toLowerCase())) {
					for (int k = 1; k < feature_permission[j].length; k++) {
						// With both "video" and "socialnetwork" present, INTERNET is added only
						// once, and lines keep the order in which they were first met.
						if (!ListContains(list, feature_permission[j][k]))
							list.add(feature_permission[j][k]);
					}
				}
			}
		}
		String userPermission = "";
		// These four lines are always written, even when no feature matched; they are not in
		// permissions, so the collected list cannot repeat them.
		userPermission +="<uses-permission android:name=\"android.permission.RECEIVE_BOOT_COMPLETED\" />\n";
		userPermission +="<uses-permission android:name=\"android.permission.WAKE_LOCK\" />\n";
		userPermission +="<uses-permission android:name=\"android.permission.WRITE_SETTINGS\" />\n";
		userPermission +="<uses-permission android:name=\"android.permission.DISABLE_KEYGUARD\" />\n";
		for (int i=0;i<list.size();i++){
			userPermission += list.get(i);
			userPermission += "\n";
		}
		// Both outputs land in the parent of the working directory.
		String xmlFilePath = System.getProperty("user.dir") + "/../AndroidManifest.xml";
		String featureFilePath = System.getProperty("user.dir") + "/../allFeatures.txt";

		String xmlContent = read(xmlFilePath, userPermission); // manifest文件,模板化
		String featureContent = getFeatures();// 将所有的feature输出成txt
		write(xmlFilePath, xmlContent);
		write(featureFilePath, featureContent);

	}

	public static String getFeatures() {
		String featuresDir = System.getProperty("user.dir")
				+ "/../../../conf.tpl/features";
		File repository = new File(featuresDir);
		String str = new String();
		File[] files = repository.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Plain files are skipped; each folder name ends with "\n", in whatever order
				// listFiles returns.
				str = str+ (files[i].getName() + "\n");
			}
		}
		return str;
	}

	public static String read(String filepath, String replace) {
		BufferedReader br = null;
		String line = null;
		StringBuffer buf = new StringBuffer();

		try {
			// 打开源文件
			br = new BufferedReader(new FileReader(filepath));
			// 逐行读取，把USER_PERMISSION占位行替换为权限内容
			while ((line = br.readLine()) != null) {
				// Only a line whose trimmed text is exactly USER_PERMISSION is replaced. The block
				// already ends in "\n", so the separator appended below leaves an empty line after
				// it.
				if (line.trim().equals("USER_PERMISSION")) {

					buf.append(replace);

				} else {
					buf.append(line);

				}
				// Every line, including the last, gets the platform separator, whether or not the
				// source ended with one.
				buf.append(System.getProperty("line.separator"));
			}

		} catch (Exception e) {
			// On a read error the tool stops, so the manifest is not overwritten.
			throw new RuntimeException(e);
		} finally {
			// 关闭资源
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					// A failed close is ignored and the content built so far is still returned.
					br = null;
				}
			}

		}
		return buf.toString();
	}

	public static void write(String filepath, String writeContent) {
		BufferedWriter bw = null;
		try {

			// 初始化要写入的源文件
			bw = new BufferedWriter(new FileWriter(filepath));
			// 写入文件
			bw.write(writeContent);

		} catch (Exception e) {
			// Write failures are only printed, so main goes on to the next file.
			e.printStackTrace();

		} finally {
			if (bw != null) {
				try {

					bw.close();

				} catch (IOException e) {

					bw = null;

				}

			}

		}

	}
	/**
	 * Compares trimmed, lowercased text by a linear scan; an empty list gives false.
	 */
	private static boolean ListContains(ArrayList<String> list, String str) {
		for (int i=0;i<list.size();i++){
			if (list.get(i).trim().toLowerCase().equals(str.trim().toLowerCase())){
				return true;
			}
		}
		return false;
	}
}
