package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Keeps the selected category URL across configuration changes.
 */
public final class MainViewModel extends ViewModel {

    public final MutableLiveData<String> categoryUrl = new MutableLiveData<>();
}
