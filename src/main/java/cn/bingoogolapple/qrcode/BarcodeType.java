package cn.bingoogolapple.qrcode;

/**
 * 条码类型
 */
public enum BarcodeType {
    /**
     * Declaration order sets each ordinal(); reordering constants changes those values.
     */
    ALL, // 所有条码格式（一维码和二维码）
    ONE_DIMENSION, // 所有一维条码格式
    TWO_DIMENSION, // 所有二维条码格式
    ONLY_QR_CODE, // 只识别 QR_CODE 二维码
    ONLY_CODE_128, // 只识别 CODE_128 一维码
    ONLY_EAN_13, // 只识别 EAN_13 一维码
    HIGH_FREQUENCY, // 高频率格式
    CUSTOM // 自定义识别的条码
}
