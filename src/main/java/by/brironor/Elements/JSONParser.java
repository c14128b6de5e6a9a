package by.brironor.Elements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the params to a url, in the query string for "GET" and as a form body for "POST", and
 * reads the answer as a JSON object. A server that cannot be reached gives an empty object, so
 * the answer has no "success".
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params)
			throws JSONException {
		String body;
		try {
			String query = encode(params);
			HttpURLConnection con;
			if (method.equals("POST")) {
				con = (HttpURLConnection) new URL(url).openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			} else {
				con = (HttpURLConnection) new URL(url + "?" + query).openConnection();
			}
			body = read(con.getInputStream());
			con.disconnect();
		} catch (IOException e) {
			return new JSONObject();
		}
		return new JSONObject(body);
	}

	private String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return query.toString();
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
