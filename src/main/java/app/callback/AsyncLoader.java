package app.callback;

import java.util.concurrent.Executor;

/**
 * Interface đăng ký callback theo kiểu dữ liệu.
 */
public interface AsyncLoader {
    /**
     * Đăng ký callback cho kiểu dữ liệu đã cho,
     * callback được chạy trên executor đã cho.
     * @param type     Kiểu dữ liệu
     * @param executor Công cụ thực thi
     * @param callback Callback nhận kết quả
     * @param <T> Kiểu dữ liệu
     */
    <T> void load(Class<T> type, Executor executor, ResultCallback<? super T> callback);
}
