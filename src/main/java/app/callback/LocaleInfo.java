package app.callback;

/**
 * Kết quả mà ResultCallback nhận cho kiểu dữ liệu T.
 */
public interface LocaleInfo<T> {
}
