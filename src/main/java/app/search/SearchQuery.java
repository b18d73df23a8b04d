/*
 * Serializable search parameters read by ImageSearcher; toString renders them with fixed labels
 * for the filters it does not hold.
 */
package app.search;

import java.io.Serializable;
import java.util.Locale;

public final class SearchQuery implements Serializable {


    public String text; // 要查找的文本

    public boolean safeSearch; // 是否启用安全搜索
    public Locale locale;
    public int searchType; // 1: 透明；2: 任意


    @Override
    public String toString() {
        String searchColor;
        if (searchType == 1) {
            searchColor = "TRANSPARENT";
        } else if (searchType == 2) {
            searchColor = "ANY";
        } else {
            // Any other type value is printed as its number, so 5 appears as "5".
            searchColor = String.valueOf(searchType);
        }
        return "Query: " + text + " SearchType: ANY_TIME SearchColor: "
                + searchColor
                + " SearchSize: ANY_SIZE SearchTimer: ANY_TIME SearchLicense: NOT_FILTERED_BY_LICENSE SimilarSearchHint:  isSafeSearchEnabled: "
                + safeSearch + " Locale: " + locale;
    }
}
