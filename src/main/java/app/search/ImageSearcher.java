/*
 * Runs one blocking image search over HTTP and turns the returned HTML into SearchResult objects.
 * search builds the URL from the query, page and country, reuses the static httpClient (creating
 * it on the first call), executes the request, writes part of the page to a cache file, then
 * parses the result elements. A failed request gives an empty list instead of an exception.
 * Because the call is synchronous, Android forbids running it on the main thread.
 */
package app.search;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import labels.SearchTypeLabels;
import strings.StringLookup;

/**
 * 图片搜索器
 */
public abstract class ImageSearcher {


    /**
     * okhttp 挂载的 client 实例
     */
    public static OkHttpClient httpClient = null;


    /**
     * 获取图片的搜索结果，并把页面的部分内容写入缓存文件
     *
     * @return 返回表示搜索结果的 {@link ArrayList ArrayList&lt;SearchResult&gt;} 集合，请求失败时为空
     * @throws IOException 读取响应或写入缓存文件失败时抛出该异常
     */
    public static ArrayList<SearchResult> search(Context context, SearchQuery searchQuery, int startPage, String country) throws IOException {

        // The query text, the country and fixed pieces are joined into one parameter value; the
        // page is sent both as given and as an offset of ten per page, so startPage 2 sends 2 and
        // 20.
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme(StringLookup.lookup(-10136059959075L))
                .host(StringLookup.lookup(-10110290155299L))
                .addPathSegment(StringLookup.lookup(-10045865645859L))
                .addQueryParameter(StringLookup.lookup(-10084520351523L), searchQuery.text + StringLookup.lookup(-10075930416931L) + country + StringLookup.lookup(-9998621005603L))
                .addQueryParameter(StringLookup.lookup(-10441002637091L), StringLookup.lookup(-10423822767907L))
                .addQueryParameter(StringLookup.lookup(-10333628454691L), StringLookup.lookup(-10320743552803L))
                .addQueryParameter(StringLookup.lookup(-10376578127651L), String.valueOf(startPage))
                .addQueryParameter(StringLookup.lookup(-10359398258467L), String.valueOf(startPage * 10))
                .addQueryParameter(StringLookup.lookup(-10264908977955L), StringLookup.lookup(-10252024076067L))
                .addEncodedQueryParameter(StringLookup.lookup(-10243434141475L), StringLookup.lookup(-10286383814435L));


        // The safe-search parameter is added only when the flag is true; otherwise it is left out
        // entirely.
        if (searchQuery.safeSearch) {
            urlBuilder.addQueryParameter(StringLookup.lookup(-10660045969187L), StringLookup.lookup(-10707290609443L));
        }

        // An empty label from SearchTypeLabels adds no entry, but an empty entry is always
        // appended after it.
        List<String> imgTypes = new ArrayList<>();
        if (!SearchTypeLabels.labelOf(searchQuery.searchType).isEmpty()) {
            imgTypes.add(SearchTypeLabels.labelOf(searchQuery.searchType));
        }
        imgTypes.add("");

        // The list always holds at least that empty entry, so this branch is always taken.
        if (!imgTypes.isEmpty()) {
            StringBuilder imgTypeBuilder = new StringBuilder();
            // Entries are joined with the separator between them, so a label L gives L followed by
            // the separator, and no label gives an empty value.
            for (int i = 0; i < imgTypes.size(); i++) {
                imgTypeBuilder.append(imgTypes.get(i));
                if (i != (imgTypes.size() - 1)) {
                    imgTypeBuilder.append(StringLookup.lookup(-10634276165411L));
                }
            }
            urlBuilder.addQueryParameter(StringLookup.lookup(-10625686230819L), imgTypeBuilder.toString());
        }


        // 构建HttpUrl
        HttpUrl httpUrl = urlBuilder.build();

        // client 提前构建 复用
        if (httpClient == null) httpClient = new OkHttpClient.Builder()
                .build();

        // request
        Request httpRequest = new Request.Builder()
                .url(httpUrl)
                .get()

                .header(StringLookup.lookup(-10539786884899L), StringLookup.lookup(-10561261721379L))
                .header(StringLookup.lookup(-8808915064611L), StringLookup.lookup(-8843274802979L))
                .build();


        // call
        Call httpCall = httpClient.newCall(httpRequest);

        Response httpResponse;

        // 同步执行请求 (the Firebase Performance plugin's inlined OkHttp instrumentation is kept in
        // src/excluded/app/search/ImageSearcherPerf.java.txt)
        try {
            // Only failures of execute are caught here; reading the body or writing the cache file
            // can still throw IOException to the caller.
            httpResponse = httpCall.execute();
        } catch (IOException e) {
            httpResponse = null;
        }


        ArrayList<SearchResult> searchResults = new ArrayList<>();

        // 解析数据
        if (httpResponse != null) {
            // The whole body is read into memory once and then parsed twice below.
            String response = httpResponse.body().string();
            {
                // Elements.toString joins the outer HTML of every matched element, so several
                // matches are all kept and no match gives an empty string.
                String uDiv = Jsoup.parse(response).select(StringLookup.lookup(-9216936957731L)).toString();
                String text = StringLookup.lookup(-9264181597987L);

                // The folder sits inside the app's own external files area, under the downloads
                // directory plus a TextCache subfolder.
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/TextCache");
                // Without external storage there is no cache folder, and no cache file is written.
                if (dir != null) {
                    FileUtils.createOrExistsDir(dir);


                    File file = new File(dir, text);
                    // Opening without append truncates the file, so each search replaces the
                    // previous cache contents.
                    FileOutputStream fs = new FileOutputStream(file);
                    try {
                        // getBytes uses the platform default charset.
                        fs.write(uDiv.getBytes());
                    } finally {
                        // Closing in finally releases the file even when the write throws.
                        fs.close();
                    }
                }
            }


            // Results are collected in document order, one candidate per matched element.
            Elements resultDivs = Jsoup.parse(response).select(StringLookup.lookup(-9148217480995L));

            for (Element resultDiv : resultDivs) {

                Node imgDiv = resultDiv.selectFirst(StringLookup.lookup(-9088087938851L));
                // A result without its image element is skipped; the others are still returned.
                if (imgDiv == null) {
                    continue;
                }

                SearchResult searchResult = new SearchResult();


                // jsoup's attr returns an empty string for a missing attribute, so title, link and
                // thumbnail are never null but may be empty.
                String imgAttr = imgDiv.attr(StringLookup.lookup(-9113857742627L));
                String title;
                // The image's attribute supplies the title only when the image also carries this
                // second attribute; otherwise the title comes from the result element.
                if (imgDiv.hasAttr(StringLookup.lookup(-9556239374115L))) {

                    title = imgAttr;
                } else {
                    title = resultDiv.attr(StringLookup.lookup(-9517584668451L));
                }

                searchResult.title = title;
                searchResult.link = resultDiv.attr(StringLookup.lookup(-9551944406819L));
                searchResult.thumbnail = resultDiv.attr(StringLookup.lookup(-9448865191715L));


                searchResults.add(searchResult);
            }
        }


        // The list can be empty after a failed request, with no matching elements, or when every
        // match lacks its image element.
        return searchResults;
    }
}
