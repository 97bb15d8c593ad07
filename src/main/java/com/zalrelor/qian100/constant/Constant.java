/*
 * Collects app-wide string constants: currency and price labels, the WebView cache directory name,
 * two RSA public keys, user-facing network error messages, font asset paths and broadcast action
 * names. Senders and receivers of a broadcast must use the same action string from here to match.
 */
package com.zalrelor.qian100.constant;

public class Constant {

    public static final String MONEY_UNIT = "￥";
    public static final String GOODS_PRICE_NAME1 = "云筹价:";

    public static final String APP_CACAHE_DIRNAME = "/webviewCache";

    /**
     * Both keys use the XML RSAKeyValue layout, with a Base64 modulus and exponent; they are
     * public keys only.
     */
    public static final String PUBLIC_KEY_XML =
            "<RSAKeyValue><Modulus>0VqpjHWzJjDIGRzfkVb1UJEFPBAcWJZbKhoAw0BFU7jZU+gb6yKkYgCRG+S956m7g50B9oGTebYMaHJapHnPHAgeMA8dXeGX/N48rfaPWlzMl76pPwsshXaRu+nijSvB8lt766lQ01BzdsRCuObhYwGMSACiszziilOGNxOvoTM=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>";
    public static final String PUBLIC_CS_KEY_XML =
            "<RSAKeyValue><Modulus>AMbzUnANACLF1dK62PYyBzF183XKpj/RDiW6H0VQXKl6Grvg9MJBD68f6tmiBK0XqVmEsJ2K0V1vubFjL+dyjPJOGl9gAMpUM7dJfiZXfC2bxGWtWqMXAnWzek72CKB6LIQ7mNr5Vcb0g9PRZj8HIYNz2LiTKI1Q6M6o8u+ogaSB</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>";

    /**
     * These three messages separate the error cases: no connection (I/O), an HTTP failure and a
     * response that could not be parsed.
     */
    public static final String TYPE_IO_ERROR = "网络连接错误，请检查网络是否连接";
    public static final String TYPE_HTTP_ERROR = "网络访问异常";
    public static final String TYPE_PARSE_ERROR = "服务器异常";

    /**
     * The font paths are relative to the app's assets directory.
     */
    public static final String FONT_HELVETICA = "font/helvetica.ttf";
    public static final String FONT_HIRAGINOSANS = "font/hiraginosans.ttf";

    // 自动登录
    public static final String ACTION_AUTO_LOGIN = "com.zalrelor.qian100.register.autologin";

    public static final String ACTION_PAY = "com.zalrelor.qian100.payment.action";

    public static final String ACTION_PRODUCT_NUM = "com.zalrelor.qian100.receiver.productnum";

    public static final String ACTION_XMZT_LOAD = "com.zalrelor.qian100.receiver.xmztload";

    public static final String ACTION_FOUNDS_CHANGE = "com.zalrelor.qian100.reciever.founds.change";
}
