package labels;

/**
 * Small string helpers: the label of a search type code, and string building.
 */
public final class SearchTypeLabels {

    private SearchTypeLabels() {
    }

    /**
     * The label of a SearchQuery.searchType code: 1 is TRANSPARENT and 2 is ANY, the names
     * SearchQuery.toString prints. Any other code has no label and throws, as there.
     */
    public static String labelOf(int searchType) {
        if (searchType == 1) {
            return "TRANSPARENT";
        } else if (searchType == 2) {
            return "ANY";
        }
        throw new NullPointerException();
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }
}
