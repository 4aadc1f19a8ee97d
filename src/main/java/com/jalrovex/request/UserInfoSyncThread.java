/*
 * Runs the startup sync. The request posts the stored start-image and certificate versions
 * together with the app version code, and parsing then acts on each known start tag of the XML
 * reply. "image" may download a new start picture, and "app" stores upgrade details. "pitem" rows
 * are collected and handed to ProductDao.replaceAll once the document ends. "income" and "qq" go
 * to preferences, and "cert" compares certificate hashes and may start a SslDownloadThread. The
 * static syncing flag is set when the body is built and cleared at the end of parsing or in either
 * onError.
 */
package com.jalrovex.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jalrovex.data.MainData;
import com.jalrovex.db.ProductDao;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * 启动时访问服务器，同步启动图片、升级信息、首页产品、联系QQ和证书信息
 */
public final class UserInfoSyncThread extends BaseRequest {
    
    /**
     * Used for pitem sale bounds; parseResponse pins it to GMT+08:00 before use, so the stored
     * millis do not depend on the device's zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    
    private SharedPreferences prefs;
    
    private SharedPreferences.Editor editor;
    
    /**
     * The last download thread this instance started, kept so a still-alive one can be interrupted
     * before a replacement begins.
     */
    private SslDownloadThread sslThread;
    
    /**
     * Static, so a single flag is shared across all instances and read through isSyncing.
     */
    private static boolean syncing = false;
    
    /**
     * The endpoint is resolved statically before super, then the AppStartInfo preferences and one
     * editor are opened for use throughout parsing.
     */
    public UserInfoSyncThread(Context ctx, Handler handler) {
        super(ctx, handler, endpoint(ctx));
        
        prefs = getContext().getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE);
        editor = prefs.edit();
        
    }
    
    private static String endpoint(Context ctx) {
        AppConfig.init(ctx);
        return AppConfig.getStartUrl();
    }
    
    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        // Set when the body is built, and it stays true until parsing completes or an onError
        // override runs.
        syncing = true;
        
        List<NameValuePair> request = getCommonParams();
        
        // 传递每次异动的公共参数
        // 启动图片版本号
        int imgVer = prefs.getInt("image_version", 19);
        // The image version defaults to 19 until a newer downloaded image has been recorded under
        // image_version.
        request.add(new BasicNameValuePair("pversion", imgVer + ""));
        // 程序版本号
        request.add(new BasicNameValuePair("aversion", "" + AppUtils.getVersionCode(getContext())));
        // 证书版本号
        int sslVersion = prefs.getInt("sslv", 1);
        // sslv defaults to 1 and is raised only by verifySslCert, once the local certificate's
        // hash matches the server's.
        request.add(new BasicNameValuePair("sslv", String.valueOf(sslVersion)));
        
        return new UrlEncodedFormEntity(request, "UTF-8");
    }
    
    @Override
    protected final void parseResponse(XmlPullParser parser, String rspCode,
            String rspMsg) throws XmlPullParserException, IOException {
        
        super.parseResponse(parser, rspCode, rspMsg);
        
        int eventType = parser.getEventType();
        List<MainData> list = new ArrayList<MainData>();
        // Reset on every parse, before any pitem date is read.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // 保存临时QQ号码字符串
        String qqStr = "";
        // Each handled tag acts immediately, so if parsing throws midway, preference writes
        // already made stay in place while replaceAll and the update time are never reached.
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String name = parser.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                
                if ("image".equals(name)) { // 启动图片
                    String version = parser.getAttributeValue(null, "version");
                    String item = parser.getAttributeValue(null, "path");
                    
                    // A non-integer version is swallowed by the catch. The version is stored only
                    // when downloadFile returns non-null, so a failed download is tried again on
                    // the next sync. Example: stored 19, reply 20, download succeeds, so
                    // image_version becomes 20 and later syncs send pversion 20.
                    try {
                        int version_t = Integer.valueOf(version);
                        // 根据提供的版本对比, 高于当前版本号则下载
                        if (version_t > prefs.getInt("image_version", 19)) {
                            // 尝试保存启动图片
                            if (AppUtils.downloadFile(getContext(), "startimg.png", item) != null) {
                                editor.putInt("image_version", version_t)
                                        .commit();
                            }
                        }
                    } catch (Exception e) {
                        // 不处理
                    }
                } else if ("app".equals(name)) { // APP升级
                    String type = parser.getAttributeValue(null, "type");
                    String url = parser.getAttributeValue(null, "url");
                    String content = parser.getAttributeValue(null, "content");
                    String version = parser.getAttributeValue(null,
                            "appversion");
                    
                    // 保存升级信息
                    saveUpgradeInfo(type, url, content, version);
                } else if ("pitem".equals(name)) { // 首页产品
                    MainData product = new MainData();
                    String type = parser.getAttributeValue(null, "type");
                    // Only types "0", "1" and "2" are kept; pitem entries of any other type never
                    // reach the list.
                    if ("0".equals(type) || "1".equals(type) || "2".equals(type)) {
                        product.setType(type);
                        product.setPos(parser.getAttributeValue(null, "pos"));
                        product.setAction(parser
                                .getAttributeValue(null, "action"));
                        product.setTag(parser.getAttributeValue(null, "tag"));
                        product.setImgUrl(parser
                                .getAttributeValue(null, "imgurl"));
                        product.setTitle(parser
                                .getAttributeValue(null, "title"));
                        product.setDesc(parser.getAttributeValue(null, "desc"));
                        product.setPdid(parser.getAttributeValue(null, "pdid"));
                        product.setPurl(parser.getAttributeValue(null, "purl"));
                        // 将加入日期影射为开始、结束时间
                        String start = parser
                                .getAttributeValue(null, "csalebdate");
                        String end = parser.getAttributeValue(null,
                                "csaleedate");
                        // 将系统指定的时间日期格式转换为时间戳
                        if (!TextUtils.isEmpty(start)
                                && !TextUtils.isEmpty(end)) {
                            // A parse failure of either bound is swallowed; a valid start with a
                            // bad end keeps only the start time, and the product is still added.
                            try {
                                long bTime = dateFormat.parse(start).getTime();
                                product.setStartTime(bTime);
                                long eTime = dateFormat.parse(end).getTime();
                                product.setEndTime(eTime);
                            } catch (Exception e) {
                                // 安全过滤
                            }
                        }
                        list.add(product);
                    }
                } else if ("income".equals(name)) { // 新收益时间
                    String newIncome = parser.getAttributeValue(null, "newincome");
                    // Uses a fresh editor and commits at once; a missing newincome attribute
                    // passes null to putString, which removes the key.
                    prefs.edit().putString("SP_NEW_INCOME", newIncome).commit();
                } else if ("qq".equals(name)) {
                	// 联系方式中的QQ
                	String number = parser.getAttributeValue(null, "number");
                	// Numbers accumulate with a trailing comma, e.g. qq tags 111 and 222 give
                	// "111,222,".
                	if (!TextUtils.isEmpty(number)) {
                		qqStr += number + ",";
                	}
                } else if ("cert".equals(name)) {
                	// 新证书信息
                	String newVersion = parser.getAttributeValue(null, "ver");
                	String newMd5 = parser.getAttributeValue(null, "md5");
                	String url = parser.getAttributeValue(null, "src");
                	// Checked as soon as the tag is seen, so a background download may start
                	// before the rest of the document is parsed.
                	verifySslCert(newMd5, newVersion, url);
                }
                
                break;
            default:
                break;
            }
            
            eventType = parser.next();
        }
        
        // 批次更新
        ProductDao dao = ProductDao.getInstance(getContext());
        // Called even when no pitem survived the type filter, in which case the list is empty.
        dao.replaceAll(list);
        
        // 保存产品更新时间，时间戳
        editor.putLong("SP_UPDATE_TIME", System.currentTimeMillis()).commit();
        
        // 保存QQ联系方式
        if (!TextUtils.isEmpty(qqStr)) {
        	// Saved only when at least one non-empty number was seen, so a reply without qq tags
        	// leaves the previous list untouched.
        	editor.putString("SP_CONTACT_QQ", qqStr).commit();
        }
        
        // Reached only after the DAO call and the preference commits above have finished.
        syncing = false;
    }
    
    // 验证SSL证书是否更新
    private void verifySslCert(String md5, String version, String url) {
    	// 1. 本地证书是否更新
    	try {
    		// The local certificate is a previously downloaded file named in SSL_FILE_NAME, or
    		// else the bundled asset copied to a temp file. An empty local hash, or one that
    		// differs from md5, starts a download to a fixed file in app storage. A match stores
    		// version as sslv, or only logs when version is not an integer. An IOException while
    		// opening the asset is logged and nothing else happens.
    		File cert = null;
    		String fileName = prefs.getString("SSL_FILE_NAME", "");
			if (!TextUtils.isEmpty(fileName)) {
				// 本地已经存在下载文件
				cert = new File(getContext().getFilesDir() + File.separator + fileName);
			} else {
				// 将安装包内的证书写到temp文件
				cert = writeStreamToTemp(getContext().getAssets().open("ssl/2_www.jalrovex.com.cer"));
			}
			
			String localMd5 = AppUtils.getFileMd5(cert);
			// 触发下载
			if (TextUtils.isEmpty(localMd5) || !localMd5.equals(md5)) {
				String path = getContext().getFilesDir() + File.separator + "jalrovex_android_ssl";
				startDownload(path, url);
			} else {
				// 更新证书版本号
				try {
		    		editor.putInt("sslv", Integer.parseInt(version)).commit();
		    	} catch (NumberFormatException e) {
		    		Log.e("DoStartThread", e.toString());
		    	}
			}
		} catch (IOException e) {
			Log.e("DoStartThread", e.toString());
		}
    }
    
    /**
     * Starts a new download only when no thread exists or SslDownloadThread reports none running;
     * for example, if isRunning() is true and sslThread is set, the call does nothing even for a
     * different url.
     */
    private void startDownload(String path, String url) {
		// 判断是否正在下载
    	if (null == sslThread || !SslDownloadThread.isRunning()) {
    		if (null != sslThread && sslThread.isAlive()) {
        		// 旧的存活就取消
        		sslThread.interrupt();
        		sslThread = null;
        	}
    		
        	// 启动下载
        	sslThread = new SslDownloadThread(getContext(), url, path);
        	sslThread.start();
    	}
    }
    
    /**
     * Copies the stream into a file named temp in app storage, overwriting any earlier copy, and
     * returns that file; on IOException it logs and returns null.
     */
    private File writeStreamToTemp(InputStream in) {
    	File cert = null;
    	try {
    		cert = new File(getContext().getFilesDir() + File.separator + "temp");
        	OutputStream out = new FileOutputStream(cert);
        	
        	byte[] buffer = new byte[1024];
        	int count;
        	while ((count = in.read(buffer)) > 0) {
        		out.write(buffer, 0, count);
        	}
        	
        	out.close();
        	in.close();
		} catch (IOException e) {
			Log.e("DoStartThread", e.toString());
			cert = null;
		}
    	return cert;
    }
    
    /**
     * Both error overrides clear syncing after the base handling, so isSyncing does not stay true
     * after a failed sync.
     */
    @Override
    protected final void onError(String name, Exception e) {
        super.onError(name, e);    
        syncing = false;
    }
    
    @Override
    protected final void onError(int code) {
        super.onError(code);
        syncing = false;
    }
    
    /**
     * 持久化升级信息
     * 
     * @param type 类型
     * @param url 升级包下载地址
     * @param content 升级内容
     * @param version 升级的版本
     */
    private void saveUpgradeInfo(String type, String url, String content,
            String version) {
        
        // All four values must be non-empty or nothing is saved. Each put is committed on its own,
        // so a non-numeric version still leaves type, url and content stored while
        // APP_UPGRADE_VERSION keeps its old value.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(content) || TextUtils.isEmpty(version)) {
            return;
        }
        
        try {
            // 升级类型
            editor.putString("APP_UPGRADE_TYPE", type);
            editor.commit();
            // 升级包下载路径
            editor.putString("APP_UPGRADE_URL", url);
            editor.commit();
            // 升级内容
            editor.putString("APP_UPGRADE_CONTENT", content);
            editor.commit();
            // 升级的版本
            editor.putInt("APP_UPGRADE_VERSION", Integer.valueOf(version));
            editor.commit();
        } catch (Exception e) {
            // 不持久化
        }
    }
    
    /**
     * True from the moment createEntity runs until parsing finishes or an error callback fires.
     */
    public static boolean isSyncing() {
        return syncing;
    }
    
}
