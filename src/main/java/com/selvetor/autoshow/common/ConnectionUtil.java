/*
 * Static HTTP helpers built on the Apache HttpClient fetch a URL with GET, POST, PUT or DELETE.
 * They return either the raw response stream or the body as a string. Every helper builds its own
 * DefaultHttpClient, logs failures only in developer mode and returns null instead of throwing.
 * Only get() sets timeouts and registers the two gzip interceptors: the request side asks for
 * gzip, and the response side swaps in GzipDecompressingEntity, so callers read plain bytes. The
 * string-returning POST, PUT and DELETE helpers read the body through convertToString, then shut
 * down their client's connection manager.
 */
package com.selvetor.autoshow.common;

import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ConnectionUtil {

	static private final String TAG = "ConnectionUtil";
	/**
	 * Connect and socket-read limit in milliseconds (15 seconds), applied only by get().
	 */
	private final static int TIMEOUT = 15000;


	/**
	 * Returns the body stream only when the status is 200 and an entity exists; any other outcome
	 * yields null. The connection manager is not shut down here, unlike in the string helpers,
	 * because the caller reads the returned stream after this method returns.
	 */
	public static InputStream get(String url) {
		InputStream stream = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		// The request interceptor adds Accept-Encoding: gzip, and the response interceptor wraps
		// gzip-encoded entities, so the returned stream is already decompressed.
		httpclient.addRequestInterceptor(new GzipHttpRequestInterceptor());
	    httpclient.addResponseInterceptor(new GzipHttpResponseInterceptor());


		HttpGet httpget = new HttpGet(url);
		AppLogger.d(TAG, "get " + url);
		try {
			HttpResponse response = httpclient.execute(httpget);
			StatusLine status = response.getStatusLine();
			// A non-200 status is turned into an exception so it takes the catch path below and
			// the method returns null.
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				throw new Exception("Invalid response from server: "
						+ status.toString());
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				stream = entity.getContent();
			}
		} catch (Exception e) {
			if (AutoShow.DEVELOPER_MODE) {
				Log.e(TAG, e.getMessage());
			}

		}

		return stream;

	}
	
	/**
	 * Plain GET with default client settings, so neither the 15-second limits nor gzip handling
	 * apply. The status code is not checked, so an error page's body is returned like any other;
	 * any failure returns null.
	 */
	public static String getUrl(String url){
		String body = null;

        try {
        	DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
 
            HttpResponse responseGet = httpClient.execute(httpGet);  
            HttpEntity resEntityGet = responseGet.getEntity();  
            body = EntityUtils.toString(resEntityGet);
 
        } catch (Exception e) {
        	if (AutoShow.DEVELOPER_MODE) {
				Log.e(TAG, e.getMessage());
			}
        }
        
        return body;

	}
	
	/**
	 * Reads the stream to its end and decodes the collected bytes with the platform default
	 * charset. The stream is not closed here, and an empty stream gives an empty string.
	 */
	public static String convertToString(InputStream inputStream) throws IOException{
		
		ByteArrayOutputStream content = new  ByteArrayOutputStream();
		int readBytes = 0;
		byte[] sBuffer = new byte[512];

       
        // read returns -1 only at end of stream, and a short read writes just readBytes bytes; for
        // example, a 700-byte body could arrive as 512 bytes, then 188.
        while((readBytes = inputStream.read(sBuffer)) != -1){
              content.write(sBuffer, 0, readBytes);
        }

		return new String(content.toByteArray());
		
		
	}
	
	
	/**
	 * POST with no body; returns the response text whatever the status, or null when there is no
	 * entity or on any failure.
	 */
	public static String postUrl(String url) {
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost request = new HttpPost(url);
        HttpResponse httpResponse = null;
        String result = null;
        AppLogger.d(TAG, "post " + url);
        try {
        	
        	httpResponse = httpclient.execute(request); 
        	HttpEntity	resEntity = httpResponse.getEntity();
        	
        	// A response without an entity returns null; the finally block still shuts down the
        	// client.
        	if(resEntity == null){
        		return result;
        	}
        	
        	result = ConnectionUtil.convertToString(resEntity.getContent());
        	
        } catch (Exception e) {
        	if (AutoShow.DEVELOPER_MODE) {
				Log.e(TAG, e.getMessage());
			}
        } finally {
        	// Runs after the body has been fully read into the string, releasing this one-off
        	// client's connections.
        	if (httpclient!=null)
                httpclient.getConnectionManager().shutdown();
        }
	      
		return result;
 
	}
	
	
	/**
	 * Same as postUrl(String), but sends params as an application/x-www-form-urlencoded body; a
	 * null map sends no body. The map's iteration order decides the field order.
	 */
	public static String postUrl(String url, Map<String, String> params) {
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost request = new HttpPost(url);
        HttpResponse httpResponse = null;
        String result = null;
        AppLogger.d(TAG, "post " + url);
        try {
        	
        	if(params!=null){
        		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
                 for(Map.Entry<String, String> entry : params.entrySet()){          
                 	postParameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                 }
                 // Built without a charset argument, so the library's default encoding applies; an
                 // encoding failure lands in the catch and returns null.
                 UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
                 request.setEntity(formEntity);
        	}
        	
        	httpResponse = httpclient.execute(request); 
        	HttpEntity	resEntity = httpResponse.getEntity();
        	
        	if(resEntity == null){
        		return result;
        	}
        	result = ConnectionUtil.convertToString(resEntity.getContent());
        	
        } catch (Exception e) {
        	if (AutoShow.DEVELOPER_MODE) {
				Log.e(TAG, e.getMessage());
			}
        } finally {
        	if (httpclient!=null)
                httpclient.getConnectionManager().shutdown();
        }
	      
		return result;
 
	}


	    /**
	     * DELETE counterpart of postUrl(String), with the same null-on-failure result and client
	     * shutdown.
	     */
	    public static String deleteUrl(String url) {
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpDelete request = new HttpDelete(url);
	        HttpResponse httpResponse = null;
	        String result = null;
	        AppLogger.d(TAG, "delete " + url);
	        try {

	            httpResponse = httpclient.execute(request);
	            HttpEntity resEntity = httpResponse.getEntity();

	            if (resEntity == null) {
	                return result;
	            }

	            result = ConnectionUtil.convertToString(resEntity.getContent());

	        } catch (Exception e) {
	            if (AutoShow.DEVELOPER_MODE) {
	                Log.e(TAG, e.getMessage());
	            }
	        } finally {
	            if (httpclient != null)
	                httpclient.getConnectionManager().shutdown();
	        }

	        return result;
	    }

        /**
         * PUT with no body; otherwise the same as deleteUrl.
         */
        public static String putUrl(String url) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPut request = new HttpPut(url);
            HttpResponse httpResponse = null;
            String result = null;
            AppLogger.d(TAG, "put " + url);
            try {

                httpResponse = httpclient.execute(request);
                HttpEntity resEntity = httpResponse.getEntity();

                if (resEntity == null) {
                    return result;
                }

                result = ConnectionUtil.convertToString(resEntity.getContent());

            } catch (Exception e) {
                if (AutoShow.DEVELOPER_MODE) {
                    Log.e(TAG, e.getMessage());
                }
            } finally {
                if (httpclient != null)
                    httpclient.getConnectionManager().shutdown();
            }

            return result;
        }

		/**
		 * Installed only by GzipHttpResponseInterceptor, so reads of a gzip-encoded body go
		 * through GZIPInputStream.
		 */
		static class GzipDecompressingEntity extends HttpEntityWrapper {

			    public GzipDecompressingEntity(final HttpEntity entity) {
			        super(entity);
			    }

			    /**
			     * The GZIPInputStream constructor reads the gzip header right away, so malformed
			     * data raises an IOException here rather than on the first read.
			     */
			    @Override
			    public InputStream getContent()
			        throws IOException, IllegalStateException {

			        // the wrapped entity's getContent() decides about repeatability
			        InputStream wrappedin = wrappedEntity.getContent();

			        return new GZIPInputStream(wrappedin);
			    }

			    @Override
			    public long getContentLength() {
			        // length of ungzipped content is not known
			        return -1;
			    }

		}

		/**
		 * A header the caller has already set is left untouched.
		 */
		static class GzipHttpRequestInterceptor implements HttpRequestInterceptor
		{

			public void process(HttpRequest request, HttpContext context)
			    throws HttpException, IOException {
			    if (!request.containsHeader("Accept-Encoding")) {
			        request.addHeader("Accept-Encoding", "gzip");
			    }
		}
}
		
		/**
		 * Replaces the entity with a decompressing wrapper when any Content-Encoding element is
		 * gzip, compared case-insensitively; other encodings pass through unchanged. It returns on
		 * the first match, so the entity is wrapped only once.
		 */
		static class GzipHttpResponseInterceptor implements HttpResponseInterceptor {

		    public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException {

		        HttpEntity entity = response.getEntity();
		        Header ceheader = entity.getContentEncoding();
		        if (ceheader != null) {
		            HeaderElement[] codecs = ceheader.getElements();
		            for (int i = 0; i < codecs.length; i++) {
		                if (codecs[i].getName().equalsIgnoreCase("gzip")) {
		                    response.setEntity(new GzipDecompressingEntity(response.getEntity()));
		                    return;
		                }
		            }
		        }
		    }
		}
		
		
}
