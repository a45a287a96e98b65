/*
 * Posts either JSON or a multipart JSON-plus-file request through one long-lived
 * DefaultHttpClient, so cookies from earlier responses, including the PHPSESSID session cookie,
 * are sent on later calls. Every request carries a User-Agent made from the product name, product
 * version and device details. Response bodies are read as text and gunzipped when the server marks
 * them gzip. setSessionCookie, getSessionId and clearCookies read and write that same cookie
 * store, and any failure is rethrown unchanged through sneakyThrow.
 */
package net.taldarix.connectivity.support;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public final class ApiClient
{
    /**
     * Its cookie store holds the session; every call on this object goes through this one client.
     */
    DefaultHttpClient httpClient;
    private final String productName;
    private final String productVersion;

    public ApiClient(String productName, String productVersion)
    {
        this.productName = productName;
        this.productVersion = productVersion;
        this.httpClient = new DefaultHttpClient();
    }

    /**
     * Concatenates lines with their line breaks removed, so "a\nb" becomes "ab", and decodes with
     * the platform default charset.
     */
    private static String readStream(InputStream stream)
      throws IOException
    {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        while (true)
        {
            String line = reader.readLine();
            if (line == null)
                break;
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * Only the first Content-Encoding header is checked, without regard to case. Any error,
     * checked or not, is rethrown as it is rather than wrapped.
     */
    private static String readResponseBody(HttpResponse response)
    {
        try
        {
            InputStream content = response.getEntity().getContent();
            Header encodingHeader = response.getFirstHeader("Content-Encoding");
            if ((encodingHeader != null) && (encodingHeader.getValue().equalsIgnoreCase("gzip")))
                content = new GZIPInputStream(content);
            String body = readStream(content);
            content.close();
            return body;
        }
        catch (Throwable t)
        {
            // sneakyThrow always throws; writing throw in front of it only tells the compiler that
            // this path ends here.
            throw ApiClient.<RuntimeException>sneakyThrow(t);
        }
    }

    private String buildUserAgent()
    {
        // Produces "name/version (Linux; Android <release>; <locale>; <manufacturer>; <model>)".
        return this.productName + "/" + this.productVersion + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Locale.getDefault().toString() + "; " + Build.MANUFACTURER + "; " + Build.MODEL + ")";
    }

    /**
     * Returns the first PHPSESSID cookie's value, or "" when the store has none.
     */
    public final String getSessionId()
    {
        for (Cookie cookie : this.httpClient.getCookieStore().getCookies())
        {
            if (cookie.getName().equals("PHPSESSID"))
                return cookie.getValue();
        }
        return "";
    }

    public final String postJson(String url, JSONObject json) throws IOException
    {
        try
        {
            HttpPost post = new HttpPost(url);
            post.setHeader("User-Agent", buildUserAgent());
            // The JSON text is sent as UTF-8 bytes.
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
            BasicHeader contentTypeHeader = new BasicHeader("Content-Type", "application/json;charset=UTF-8");
            entity.setContentEncoding(contentTypeHeader);
            post.setEntity(entity);
            // DefaultHttpClient stores any cookies set by the response, so a session started here
            // carries over to the next call.
            HttpResponse response = this.httpClient.execute(post);
            return readResponseBody(response);
        }
        catch (Throwable t)
        {
            throw ApiClient.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Sends two parts, "json" holding the JSON as UTF-8 text and "file" holding the file at
     * filePath labelled image/jpg, in browser-compatible multipart mode.
     */
    public final String postMultipart(String url, JSONObject json, String filePath) throws IOException
    {
        try
        {
            HttpPost post = new HttpPost(url);
            post.setHeader("User-Agent", buildUserAgent());
            File file = new File(filePath);
            String mimeType = "image/jpg";
            FileBody fileBody = new FileBody(file, mimeType);
            MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            Charset charset = Charset.forName("UTF-8");
            StringBody jsonBody = new StringBody(json.toString(), charset);
            multipart.addPart("json", jsonBody);
            multipart.addPart("file", fileBody);
            post.setEntity(multipart);
            HttpResponse response = this.httpClient.execute(post);
            return readResponseBody(response);
        }
        catch (Throwable t)
        {
            throw ApiClient.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * An empty value changes nothing. Otherwise every cookie is dropped and only PHPSESSID
     * remains, with path "/" so it goes with requests to any path on that domain.
     */
    public final void setSessionCookie(String domain, String value)
    {
        if (value.length() > 0)
        {
            BasicClientCookie cookie = new BasicClientCookie("PHPSESSID", value);
            cookie.setVersion(0);
            cookie.setDomain(domain);
            cookie.setPath("/");
            this.httpClient.getCookieStore().clear();
            this.httpClient.getCookieStore().addCookie(cookie);
        }
    }

    public final void clearCookies()
    {
        this.httpClient.getCookieStore().clear();
    }

    // rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
