/*
 * Runs one HTTP request off the main thread and hands the outcome to one of two callbacks on the
 * main thread. The caller puts the URL, and optionally a method and a token, in the first map. A
 * POST also needs a second map, which is sent as JSON or, when it holds a "file" entry, as
 * multipart. doInBackground folds every outcome into a single string, either the body or a marker,
 * and onPostExecute routes the call by that string. As with any AsyncTask, each instance can run
 * only once.
 */
package com.solbelia.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelrano.shellcompany.config.Config;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequestResult extends AsyncTask<Map<String,Object>, Integer, String> {

    public interface JSONFailureCallback {
        void GetResultERROR(String s);
    }

    public interface JSONSuccessfulCallback {
        void GetResult(String s);
    }

    /**
     * Both callbacks are needed, because onPostExecute calls one of them without a null check.
     */
    private JSONFailureCallback failureCallback;
    private JSONSuccessfulCallback successCallback;
    private Context context;

    /**
     * The success callback comes before the failure callback in the arguments.
     */
    public HttpRequestResult(Context context ,JSONSuccessfulCallback callback,
                             JSONFailureCallback fcallback) {
        this.failureCallback = fcallback;
        this.successCallback = callback;
        this.context = context;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Map<String,Object>... maps) {

        String jsonStr = "";
        // maps[0] must hold the URL under Config.URLSTR. It may also hold "method" and "token".
        Map<String,Object> map = maps[0];
        String urlStr = (String) map.get(Config.URLSTR);
        Log.d("HttpClient", urlStr);
        String method = (String) map.get("method");
        HttpClient httpclient;
        HttpUriRequest request;
        try
        {
            // A new client with these timeouts is built for every request, so nothing is shared
            // between tasks.
            HttpParams httpParameters = new BasicHttpParams();
            // Timeouts are in milliseconds: 20 s to connect and 10 s between reads.
            int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpclient = new DefaultHttpClient(httpParameters);

            httpclient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
            // Only the exact string "POST" posts. A missing or different method sends a GET.
            if("POST".equals(method)){
                Map<String,Object> dataMap;
                try {
                    // A POST without a second map returns "", which onPostExecute reports as a
                    // failure.
                    dataMap = maps[1];
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                    return "";
                }
                request = new HttpPost(urlStr);
                File upfile = (File) dataMap.get("file");
                // With no "file" entry, the body is a flat JSON object. Each non-null value is
                // sent as its toString, and null values are dropped.
                if(upfile==null){
                    JSONObject jsonObject = new JSONObject();
                    for(Map.Entry<String,Object> entry : dataMap.entrySet()){
                        if(entry.getValue()!=null){
                            // Example: the map {uid=3, age=null} is sent as {"uid":"3"}.
                            jsonObject.put(entry.getKey(),entry.getValue().toString());
                        }
                    }
                    StringEntity entity = new StringEntity(jsonObject.toString(),"UTF-8");
                    entity.setContentType("application/json");
                    Log.d("http",jsonObject.toString());
                    ((HttpPost)request).setEntity(entity);
                }else{
                    fileUpload(request, dataMap, upfile);
                }
            }else {
                // A GET carries only the URL, and a second map, if given, is ignored.
                request = new org.apache.http.client.methods.HttpGet(urlStr);
            }
            // The header is added only for a non-empty token, as "token <value>".
            if(map!=null&&map.get("token")!=null&&map.get("token").toString().length()>0){
                // Example: the token abc produces the header Authorization: token abc.
                request.addHeader("Authorization", "token " + map.get("token"));
            }
            // execute blocks this background thread until a response arrives, or until a timeout
            // throws, which the catch turns into ERROR.
            HttpResponse httpresponse = httpclient.execute(request);
            int code = httpresponse.getStatusLine().getStatusCode();
            // 401 maps to "ERRORTIME", and every other non-200 status maps to "ERROR", as does any
            // exception.
            switch (code){
                case 200:
                    // Only a 200 body is read; for any other code the entity is left unread.
                    jsonStr = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
                    Log.d("jsonStr",jsonStr);
                    break;
                case 401:
                    jsonStr = "ERRORTIME";
                    break;
                default :
                    jsonStr = "ERROR";
                    Log.d("jsonStr",jsonStr);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            jsonStr = "ERROR";
            Log.d("jsonStr",jsonStr);
        }
        // Every path through the try or the catch has set jsonStr by this point.
        return jsonStr;
    }


    /**
     * Each non-file entry becomes a UTF-8 text part. The file itself is sent under the part name
     * "upload", not "file". A null value throws on toString, and doInBackground turns that into
     * "ERROR".
     */
    private void fileUpload(HttpUriRequest request, Map<String, Object> dataMap,File upfile ){
        MultipartEntity entity = new MultipartEntity();
        for(Map.Entry<String,Object> entry:dataMap.entrySet()){
            // The File entry is skipped here and is added last as its own part.
            if("file".equals(entry.getKey())){
                continue;
            }
            try {
                // Example: uid=3 becomes a text part named uid with the body 3.
                entity.addPart(new FormBodyPart(entry.getKey(), new StringBody(entry.getValue().toString(), Charset.forName("UTF-8"))));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The part's file name comes from the File, so the avatar screen's cache copy is sent as
        // logo.jpg.
        entity.addPart(new FormBodyPart("upload",new FileBody(upfile, "application/octet-stream", "UTF-8")));
        ((HttpPost)request).setEntity(entity);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Success means a body other than "", "ERROR" or "ERRORTIME". A 200 response whose body is
        // exactly one of those strings also goes to the failure callback.
        if(s!=null&&!s.equals("")&&!s.equals("ERROR")&&!s.equals("ERRORTIME")){
            // This runs on the main thread, so the callbacks may touch views directly.
            successCallback.GetResult(s);
        }else{
            // The failure callback receives the marker itself, so callers can tell ERRORTIME apart
            // from ERROR or "".
            failureCallback.GetResultERROR(s);
        }
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * A cancelled task calls neither callback.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
