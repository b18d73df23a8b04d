package endpoints;

import models.WallpaperResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches one category list; the argument is the full URL of the category's JSON file.
 */
public interface WallpaperService {

    @GET
    Call<WallpaperResponse> fetchCategory(@Url String url);
}
