package app.billing;

/**
 * Callback that delivers a result status together with the matching product information.
 */
public interface ProductInfoListener {
    /**
     * 回传商品信息
     *
     * @param status 结果
     * @param info   商品信息
     */
    void onProductInfoReceived(int status, ProductInfo info);
}
