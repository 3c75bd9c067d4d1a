/*
 * Sends one form-encoded POST over HTTPS and keeps the outcome in public fields. The constructor
 * turns the given URL into an https URL, and can rewrite its server part from a system property.
 * doPost then joins the caller's parameters into a key=value string, signs and encrypts it, and
 * wraps the result with fixed fields. It then installs process-wide TLS defaults, writes the body
 * and reads the reply. Callers run doPost after construction and then read resultokflg and
 * resultbody. Both inner classes forward their checks to the platform's trust manager and hostname
 * verifier.
 */
package com.melrelix.hbstockwarning.net;

import android.content.Context;

import com.melrelix.android.tools.StringUtils;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.encrypt.PlatformCommonCrypt;
import com.melrelix.hbstockwarning.tools.HBECLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BasicHttpEntity;

@SuppressWarnings("deprecation")
public class HttpsUtils {

    public static final String TAG = "HttpsUtils";
    // system verifier, captured before this class installs its own default verifier
    private static final HostnameVerifier SYSTEM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    private Context context;
    private String httpsurl = "";
    private HttpsURLConnection httpsurlconn;
    private byte[] entitydata0;
    private byte[] entitydata;
    private HttpResponse httpsresponse;
    private HashMap<String,String> req_params;
    /**
     * Set by doPost only when a response stream is available: true for a status below 400, so 200
     * gives true and 404 gives false.
     */
    public boolean resultokflg=false;
    /**
     * Response body with line breaks dropped, because lines are appended exactly as readLine
     * returns them.
     */
    public String resultbody="";

	public HttpsUtils(Context context, String httpsurl, HashMap<String,String> req_params){
	    this.context = context;
        if (httpsurl.indexOf("http://") == -1) {
        	this.httpsurl = "https://"+httpsurl;
        } else {
        	httpsurl = UrlConnectHelper.CurrentEnvironmnet == UrlConnectHelper.ENVIRONMENT_TEST?httpsurl.replace(":8089", ""):httpsurl;
        	this.httpsurl = httpsurl.replace("http", "https");
        }
        // the stand-in servers' setting: their API server has its HTTPS listener on another port
        String standinHttps = System.getProperty("standin.api.https");
        // When the property is set, the https form of UrlConnectHelper.getServer() inside the URL
        // is replaced by the property's value. The property is read again on each construction.
        if (standinHttps != null) {
        	this.httpsurl = this.httpsurl.replace(UrlConnectHelper.getServer().replace("http", "https"), standinHttps);
        }
        this.req_params = req_params;
	}
	/**
	 * Returns true whenever the context and URL are present, even if the request later throws. The
	 * request outcome is only in resultokflg and resultbody. The network call runs on the calling
	 * thread.
	 */
	public boolean doPost(){
		boolean branchflg = false;
		if(context!=null&&!StringUtils.isEmpty(httpsurl)){
			branchflg = true;
			// A null map is treated as empty, so an empty joined string is still signed and
			// encrypted.
			if (req_params == null) {
				req_params = new HashMap<>();
			}
			HBECLog.d(TAG,"httpsurl:"+httpsurl+" params:"+req_params.toString());
	            try {
					StringBuilder sb=new StringBuilder();
	                Set<Map.Entry<String, String>> set=req_params.entrySet();
	                // Values are joined raw, without URL encoding, in the map's iteration order:
	                // {a=1, b=2} gives "a=1&b=2&", and the check below removes the trailing '&'.
	                for (Map.Entry<String, String> entry:set) {
						sb.append(entry.getKey()).append("=").append(entry.getValue())
								.append("&");
					}
					if (sb.length()>0) {
						sb.deleteCharAt(sb.length()-1);
					}
					String paramsstrresult = sb.toString();
					// The signature and the ciphertext come from the same string, so they agree
					// whatever order the HashMap yields.
					String appSign = PlatformCommonCrypt.sha1(paramsstrresult);
					String appCryct = PlatformCommonCrypt.encryptThreeDESECB(paramsstrresult);
					HashMap<String, String> traget_params = new HashMap<>();
					traget_params.put("_t_", HttpUtils._T_);
					traget_params.put("_appSign_", appSign);
					traget_params.put("_appCrypt_", appCryct);
					traget_params.put("flag", "flag");
					traget_params.put("_b_", UnifyDataController.get_B_());
					traget_params.put("_e_", UnifyDataController.get_E_());
					// Only these wrapped fields are sent; the caller's parameters travel inside
					// _appCrypt_.
					entitydata = encodeParameters(traget_params);
	                
	                SSLContext sslcontext = SSLContext.getInstance("TLS");
	                sslcontext.init(null, new TrustManager[] {new HBTrustManager()}, new SecureRandom());

	                // These setters change the defaults for every HttpsURLConnection opened later
	                // in the process, not just this one. They run before openConnection so that
	                // this connection picks them up.
	                HttpsURLConnection.setDefaultHostnameVerifier(new HBHostnameVerify());
	                HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());

	                URL requestUrl = new URL(httpsurl);
	                httpsurlconn = (HttpsURLConnection) requestUrl.openConnection();
	                httpsurlconn.setRequestMethod("POST");
	                httpsurlconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");//set entity content-type
	                // Length in bytes of the UTF-8 body built by encodeParameters.
	                httpsurlconn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));

	                httpsurlconn.setRequestProperty("CUSTOM_HEADER", "hbec");
	                httpsurlconn.setRequestProperty("ANOTHER_CUSTOM_HEADER", "baosteel");

	                httpsurlconn.setDoOutput(true);
	                httpsurlconn.setDoInput(true);
	                httpsurlconn.connect();

	                OutputStream outs = httpsurlconn.getOutputStream();
	                outs.write(entitydata);
	                outs.flush();  
	                outs.close();
	                
	                // getResponseCode waits for and parses the status line, so the written body
	                // has been sent by this point.
	                HBECLog.d(TAG, "getResponse:"+httpsurlconn.getResponseCode()+httpsurlconn.getResponseMessage());
	                // For error statuses getInputStream throws, and the helper falls back to the
	                // error stream so error bodies are read too. That stream may be null, which
	                // leaves the result fields unchanged.
	                InputStream ins = getEntityFromConnection(httpsurlconn).getContent();
	                StringBuilder sb2 = new StringBuilder();
	                if (ins != null) {
	    	            // Decodes with the platform default charset, not with the charset the
	    	            // response declares.
	    	            BufferedReader br=new BufferedReader(new InputStreamReader(ins));
	    	            String eachstr;
	    	            while ((eachstr= br.readLine())!=null) {
							sb2.append(eachstr);
						}
	    	            resultokflg = httpsurlconn.getResponseCode() < HttpsURLConnection.HTTP_BAD_REQUEST;
	    	            resultbody = sb2.toString();
					}
	                httpsurlconn.disconnect();
				} catch (Exception e) {
					// Any failure here, including TLS setup, is only printed; branchflg is already
					// true.
					e.printStackTrace();
				}
		}
		return branchflg;
	}
	

	/**
	 * Extracts a {@link HttpEntity} from a {@link HttpsURLConnection}.
	 *
	 * @param connection
	 *            The connection to extract the response body from.
	 * @return a HttpEntity containing the response body and headers.
	 */
	private static HttpEntity getEntityFromConnection(HttpsURLConnection connection) {
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream inputStream;
		try {
			// getInputStream throws IOException for 4xx and 5xx statuses, and the error stream
			// then carries the body.
			inputStream = connection.getInputStream();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			inputStream = connection.getErrorStream();
		}
		entity.setContent(inputStream);
		// The content length is -1 when the server sends no length.
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		return entity;
	}
	/**
	 * Encode params into URL-encoded form data.
	 * @param params
	 * @return byte[]
	 */
	private byte[] encodeParameters(Map<String, String> params) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			// Keys and values are both UTF-8 URL-encoded, and the trailing '&' is kept: {a="1 b"}
			// gives "a=1+b&".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				encodedParams.append('&');
			}
			return encodedParams.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// Java requires UTF-8 support, so this branch is not expected to run.
			throw new RuntimeException("Encoding not supported: UTF-8", uee);
		}
	}

	
	/**
	 * All three checks forward to the platform trust manager, so certificate validation matches
	 * the default.
	 */
	private class HBTrustManager implements X509TrustManager {

        // delegates to the platform's default trust store
        private final X509TrustManager defaultTrustManager;

        HBTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager. Any failure in this constructor
            // surfaces during doPost's SSL setup and is caught there.
            defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }

    }
	
	private class HBHostnameVerify implements HostnameVerifier{
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Delegating to the captured instance rather than to getDefaultHostnameVerifier()
			// avoids calling back into this class after doPost installs it as the default.
			return SYSTEM_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	}
	
}
