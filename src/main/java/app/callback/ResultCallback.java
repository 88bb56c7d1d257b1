package app.callback;

/**
 * Callback nhận kết quả.
 */
public interface ResultCallback<T> {
    /**
     * Gọi khi có kết quả trả về.
     */
    void onResult(LocaleInfo<T> result);
}
