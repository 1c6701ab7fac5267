/*
 * Sends HTTP or HTTPS requests over HttpURLConnection and returns the response body as bytes, as a
 * UTF-8 string, or paired with the response headers. Every overload ends in the eight-argument
 * requestHttp, which may reroute the URL through a fixed forwarding address, builds the connection
 * with getConnection, and sends a byte array or a file as the body while reporting upload progress
 * to PocService. It then reads a 200 body or follows a 301/302 Location header. Array overloads
 * try each URL in order, and errors come back as null rather than as exceptions.
 */
package com.jaltatix.engine;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.MyX509TrustManager;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Keeps no per-request state, so one instance can serve repeated calls. The only shared effect is
 * the default hostname verifier set in the constructor.
 */
public class HttpEngine
{
    private static final String TAG = HttpEngine.class.getSimpleName();
    /**
     * Created on the first getInstance call. The constructor is still public, so other instances
     * can also be made.
     */
    private static HttpEngine instance = null;
    /**
     * In milliseconds. The read timeout always uses this value; the connect timeout uses it only
     * when the caller passes a negative value or calls an overload without a timeout.
     */
    private static final int TIMEOUT = 10000;
    private static final String ENCODETYPE = "UTF-8";

    public HttpEngine()
    {
        // The current default is captured before it is replaced, so the wrapper delegates to it.
        // Each construction wraps whatever default is set at that moment, and the change applies
        // to every HttpsURLConnection created afterwards in the process.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
        {

            @Override
            public boolean verify(String s, SSLSession sslsession)
            {
                return defaultVerifier.verify(s, sslsession);
            }
        });
    }

    public static HttpEngine getInstance()
    {
        if (instance == null)
        {
            instance = new HttpEngine();
        }
        return instance;
    }


    /**
     * Opens but does not connect the connection. It returns null if the URL cannot be parsed or
     * opened. If a later setter throws an IOException, it returns the connection only partly
     * configured.
     */
    private HttpURLConnection getConnection(String httpUrl, String method, Map<String, String> headers, int timeout)
    {
        Log.i(TAG, "getConnection: " + httpUrl);
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Only negative values are replaced. Zero passes through, which HttpURLConnection
            // treats as no connect timeout.
            if (timeout < 0)
            {
                timeout = TIMEOUT;
            }
            connection.setRequestMethod(method);
            // Compared case-insensitively. Only POST enables input and output here.
            if (method.toLowerCase().equals("post"))
            {
                connection.setDoInput(true);
                connection.setDoOutput(true);
            }
            connection.setUseCaches(false); // 不使用缓存
            connection.setReadTimeout(TIMEOUT); // 设置读取超时为10秒
            connection.setConnectTimeout(timeout);// 设置链接超时
            connection.setRequestProperty("contentType", ENCODETYPE);

            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Response-Type", "json");
            // Caller headers are applied after the defaults above, so a header with the same name
            // replaces the default. Null or empty keys are skipped, and a failure on one header is
            // logged without stopping the rest.
            if (headers != null)
            {
                for (String key : headers.keySet())
                {
                    try
                    {
                        if (!TextUtils.isEmpty(key))
                        {
                            connection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    catch (Exception e)
                    {
                        Log.i(TAG, "Exception: " + e.getMessage());
                    }
                }
            }
        }
        catch (IOException e)
        {
            Log.i(TAG, "Exception: " + e.getMessage());
        }

        return connection;
    }

    public String requestHttp(String[] httpUrl, String method, Map<String, String> headers, byte[] postData, int postDataLength)
    {
        return requestHttp(httpUrl, method, headers, postData, postDataLength, TIMEOUT);
    }

    public String requestHttp(String[] httpUrl, String method, Map<String, String> headers, byte[] postData, int postDataLength, int timeout)
    {
        return requestHttp(httpUrl, method, headers, postData, postDataLength, timeout, -1);
    }

    public String requestHttp(String[] httpUrl, String method, Map<String, String> headers, byte[] postData, int postDataLength, int timeout, long taskId)
    {
        String body = null;
        // Tries the URLs in order and stops at the first non-null body. An empty array returns
        // null. A URL counts as failed when the final status is not 200, an exception occurs, or
        // decoding fails.
        for (int i = 0; i < httpUrl.length; i++)
        {
            body = requestHttp(httpUrl[i], method, headers, postData, postDataLength, timeout,taskId);
            if (body != null)
            {
                break;
            }
        }
        return body;
    }

    public String requestHttp(String httpUrl, String method, Map<String, String> headers, byte[] postData, int postDataLength)
    {
        return requestHttp(httpUrl, method, headers, postData, postDataLength, TIMEOUT);
    }

    public String requestHttp(String httpUrl, String method, Map<String, String> headers, byte[] postData, int postDataLength, int timeout)
    {
        return requestHttp(httpUrl, method, headers, postData, postDataLength, timeout, -1);
    }

    /**
     * The whole decoded body is written to the log.
     */
    public String requestHttp(String httpUrl, String method, Map<String, String> headers, byte[] postData, int postDataLength, int timeout, long taskId)
    {
        byte[] result = requestHttpReturnBytes(httpUrl, method, headers, postData, postDataLength, timeout,taskId);
        String resultString = null;
        if (result != null)
        {
            try
            {
                resultString = new String(result, ENCODETYPE);
                Log.i(TAG, "resultString:" + resultString);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        return resultString;
    }

    /**
     * Unlike the string array overload, this one always uses the default timeout and task id -1.
     */
    public byte[] requestHttpReturnBytes(String[] httpUrl, String method, Map<String, String> headers, byte[] postData, int postDataLength)
    {
        byte[] body = null;
        for (int i = 0; i < httpUrl.length; i++)
        {
            body = requestHttpReturnBytes(httpUrl[i], method, headers, postData, postDataLength);
            if (body != null)
            {
                break;
            }
        }
        return body;
    }

    public byte[] requestHttpReturnBytes(String httpUrl, String method, Map<String, String> headers, byte[] postData, int postDataLength)
    {
        return requestHttpReturnBytes(httpUrl, method, headers, postData, postDataLength, TIMEOUT);
    }
    public byte[] requestHttpReturnBytes(String httpUrl, String method, Map<String, String> headers, byte[] postData, int postDataLength,int timeout)
    {
        return requestHttpReturnBytes(httpUrl, method, headers, postData, postDataLength, timeout,-1);

    }

    /**
     * Passes a null file, so only the byte array can form the body; the response headers are
     * dropped.
     */
    public byte[] requestHttpReturnBytes(String httpUrl, String method, Map<String, String> headers, byte[] postData, int postDataLength,int timeout,long taskId)
    {
        Pair<Map<String, List<String>>, byte[]> result = requestHttp(httpUrl, method, headers, postData, postDataLength, null, timeout,taskId);
        if (result != null)
        {
            return result.second;
        } else
        {
            return null;
        }
    }

    /**
     * Streams the file as the body with the default timeout. Returns the response decoded as
     * UTF-8, or null on any failure.
     */
    public String uploadFile(String httpUrl, String method, Map<String, String> headers, File file,long taskId)
    {
        Pair<Map<String, List<String>>, byte[]> result = requestHttp(httpUrl, method, headers, null, 0, file, TIMEOUT,taskId);
        if (result != null)
        {
            try
            {
                return new String(result.second, ENCODETYPE);
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e(TAG, "Exception:" + CommonUtil.getStackTrace(e));
            }
        }
        return null;
    }


    /**
     * Convenience form with the default timeout and task id -1 for progress reports.
     */
    public Pair<Map<String, List<String>>, byte[]> requestHttp(String httpUrl, String method, Map<String, String> headers, byte[] byteContent, int dataLength, File file)
    {

        return requestHttp(httpUrl, method, headers, byteContent, dataLength, file, TIMEOUT,-1);
    }


    public Pair<Map<String, List<String>>, byte[]> requestHttp(String httpUrl, String method, Map<String, String> headers, byte[] byteContent, int dataLength, File file, int timeout,long taskId)
    {

        String url = httpUrl;
        if(Config.getStaticIp()!=null&&Config.getStaticIp().equals("203.0.113.10")){
            // 通过静态IP转发时，把原来的主机和端口放到转发地址的路径中
            Uri uri = Uri.parse(httpUrl);
            Log.i(TAG, "hostAndPort:uri:" + uri);
            // URLs that already target the forwarding address are left alone, so a redirect back
            // through it is not prefixed twice.
            if(!uri.getHost().equals("203.0.113.10")) {
                Log.i(TAG, "hostAndPort:Port:" + uri.getPort());
                String hostAndPort = uri.getHost();
                if (uri.getPort() > 0) {
                    hostAndPort = uri.getHost() + ":" + uri.getPort();
                }
                Log.i(TAG, "hostAndPort:" + hostAndPort);
                url = httpUrl.replace(hostAndPort, "203.0.113.10:8081/" + hostAndPort);
            }
        }
        Log.i(TAG, url);
        HttpURLConnection c = null;

        try
        {
            Log.i(TAG, "Url: " + url);
            c = getConnection(url, method, headers, timeout);

            long fileLength = 0;
            // A positive dataLength takes priority over the file. For a file, fixed-length
            // streaming mode sends the body without buffering it in memory. This requires that no
            // more than fileLength bytes are written later.
            if (dataLength > 0)
            {
                c.setRequestProperty("Content-Length", String.valueOf(dataLength));
            } else if (file != null)
            {
                fileLength = file.length();
                c.setRequestProperty("Content-Length", String.valueOf(fileLength));
                c.setFixedLengthStreamingMode(fileLength);
            }

            // HTTPS is detected by the substring anywhere in the URL. The cast holds because such
            // URLs open an HttpsURLConnection, and the socket factory is built around
            // MyX509TrustManager.
            if (url.contains("https://"))
            {
                TrustManager[] tm = {new MyX509TrustManager()};
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, tm, new SecureRandom());
                // 从上述SSLContext对象中得到SSLSocketFactory对象
                SSLSocketFactory ssf = sslContext.getSocketFactory();
                ((HttpsURLConnection) c).setSSLSocketFactory(ssf);
                Log.i(TAG, "Protocol: " + sslContext.getProtocol());
            }

            c.connect();
            // Marks when progress was last reported, so PocService is updated at most about once
            // per second.
            long start = System.currentTimeMillis();
            if (dataLength > 0)
            {
                OutputStream os = c.getOutputStream();
                // Writes the array in 1024-byte chunks and then the remainder. Example: dataLength
                // 2500 gives count 2 and remainder 452. Writes cover bytes 0–1023, 1024–2047 and
                // 2048–2499, with progress 40 and then 81 after the full chunks. The remainder
                // write reports no progress. byteContent must hold at least dataLength bytes,
                // otherwise the exception makes the call return null.
                int count = dataLength / 1024;
                int remainder = dataLength % 1024;
                Log.i(TAG, "count: " + count);
                int totalWrite = 0;
                for (int i = 0; i < count; i++)
                {
                    os.write(byteContent, i * 1024, 1024);
                    totalWrite += 1024;
                    int progress = (int) ((totalWrite / (float) dataLength) * 100);
                    Log.i(TAG, "progress: " + progress);
                    if (System.currentTimeMillis() - start > 1000)
                    {
                        start = System.currentTimeMillis();
                        if (PocService.Self != null)
                        {
                            PocService.Self.updateUploadFileProcess(taskId, progress);
                        }
                    }
                }
                if (remainder > 0)
                {
                    os.write(byteContent, count * 1024, remainder);
                }
                os.flush();
                os.close();
            } else if (file != null)
            {
                OutputStream os = c.getOutputStream();
                FileInputStream fis = new FileInputStream(file);
                try
                {
                    byte[] buffer = new byte[1024];
                    int len;
                    int totalWrite = 0;
                    // Trims the last read so the total written never exceeds the fileLength
                    // declared earlier. Example: fileLength 1500 while the file has grown to 2000.
                    // The second read gives totalWrite 2048, so len becomes 1024 − 548 = 476,
                    // exactly 1500 bytes are sent, and the loop breaks.
                    while ((len = fis.read(buffer)) != -1)
                    {
                        totalWrite += len;
                        // 不写超过声明长度的数据
                        if (totalWrite > fileLength)
                        {
                            len = (int) (len - (totalWrite - fileLength));
                        }
                        // Progress divides by the file's current length rather than the declared
                        // fileLength.
                        float percent = ((float) totalWrite) / file.length() * 100;
                        int progress = (int) percent;
                        Log.i(TAG, "write: " + len);
                        Log.i(TAG, "progress: " + progress);
                        os.write(buffer, 0, len);
                        if (System.currentTimeMillis() - start > 1000)
                        {
                            start = System.currentTimeMillis();
                            if (PocService.Self != null)
                            {
                                PocService.Self.updateUploadFileProcess(taskId, progress);
                            }
                        }
                        if (totalWrite > fileLength)
                        {
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.i(TAG, "write: " + CommonUtil.getStackTrace(e));
                }
                Log.i(TAG, "write finish");
                fis.close();
                os.flush();
                os.close();
                Log.i(TAG, "file name:" + file.getName());
                // getResponseCode completes the exchange here. Temporary picture files are deleted
                // after sending, except on a 301 or 302, where the recursive call below has to
                // send the file again.
                if (file.getName().endsWith(Constant.Suffix_SendTmp_Picture) && c.getResponseCode() != 301 && c.getResponseCode() != 302)
                {
                    Log.i(TAG, "delete tmp file");
                    file.delete();
                }
            }


            // On 200 the whole body is read into memory and returned with the response headers.
            if (c.getResponseCode() == 200)
            {
                Map<String, List<String>> responesHeaders = c.getHeaderFields();
                InputStream in = c.getInputStream();
                Log.i(TAG, "ContentLength: " + c.getContentLength());
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1)
                {
                    bo.write(buffer, 0, len);
                }
                in.close();
                bo.close();
                Log.i(TAG, "body size: " + bo.size());
                byte[] bodyByte = bo.toByteArray();
                return new Pair<>(responesHeaders, bodyByte);
            } else if (c.getResponseCode() == 301)
            {
                Log.i(TAG, "ResponseCode: 301");
                String newUrl = c.getHeaderField("Location");
                return requestHttp(newUrl, method, headers, byteContent, dataLength, file, timeout, taskId);
            } else if (c.getResponseCode() == 302)
            {
                Log.i(TAG, "ResponseCode: 302");
                String newUrl = c.getHeaderField("Location");
                return requestHttp(newUrl, method, headers, byteContent, dataLength, file, timeout, taskId);
            } else
            {
                // Any other status returns null. For 401 the Rand header is logged.
                if (c.getResponseCode() == 401)
                {
                    Log.i(TAG, "ResponseCode: 401 , Rand = " + c.getHeaderField("Rand"));
                } else
                {
                    Log.i(TAG, "ResponseCode: " + c.getResponseCode());
                }
                return null;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception:" + CommonUtil.getStackTrace(e));
            return null;
        }
        finally
        {
            // Runs on every return path, including after a redirect's recursive call, so this
            // connection stays open until that call finishes.
            if (c != null)
            {
                c.disconnect();
            }
        }
    }


}
