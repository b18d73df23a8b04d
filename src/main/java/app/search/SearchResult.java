/*
 * Serializable holder for one parsed search result, filled from page attributes by
 * ImageSearcher.search.
 */
package app.search;

import java.io.Serializable;

public final class SearchResult implements Serializable {

    public String title;      // 原始标题
    public String link;       // 原始下载地址
    public String thumbnail;  // 缩略图
}
