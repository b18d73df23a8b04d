package api;

import retrofit2.Retrofit;

/**
 * Holds the one Retrofit instance. MainActivity builds it on the first category load, only while
 * it is still null.
 */
public final class ApiClient {

    public static Retrofit retrofit;
}
