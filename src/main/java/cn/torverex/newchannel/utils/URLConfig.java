/*
 * Chooses the app's backend endpoints from one environment constant. Each endpoint field uses the
 * JVM system property named after it when set, and the matching URLEnum value otherwise. The app
 * id and signing key come only from the enum. All are static finals computed when the class first
 * loads, so overrides must be set before any field is read, and later changes are ignored.
 */
package cn.torverex.newchannel.utils;

public class URLConfig {

    /**
     * Compile-time switch between the two environments; every enum-backed field below follows it,
     * so switching requires a rebuild.
     */
    public static final URLEnum currentEnv = URLEnum.RELEASE;

    //系统属性 newchannel.<字段名> 可把该地址指向本机的替身后端

    //基础请求地址
    public static final String baseUrl = System.getProperty("newchannel.baseUrl", currentEnv.getBaseUrl());
    //登录地址
    public static final String baseAuth = System.getProperty("newchannel.baseAuth", currentEnv.getBaseAuth());
    //h5地址
    public static final String baseUrlH5 = System.getProperty("newchannel.baseUrlH5", currentEnv.getBaseUrlH5());
    public static final String baseUrlCopy = System.getProperty("newchannel.baseUrlCopy", currentEnv.getBaseUrlCopy());
    public static final String baseUrlCollect =System.getProperty("newchannel.baseUrlCollect", currentEnv.getBaseUrlCollect());
    //文件下载地址
    public static final String baseUrlDownload = System.getProperty("newchannel.baseUrlDownload", currentEnv.getBaseUrlDownload());
    public static final String storyPly = System.getProperty("newchannel.storyPly", currentEnv.getStoryPly());
    public static final String baseEas = System.getProperty("newchannel.baseEas", currentEnv.getBaseEas());
    public static final String baseWebEas = System.getProperty("newchannel.baseWebEas", currentEnv.getBaseWebEas());
    //飞书附件地址
    public static final String feishuOpenApi = System.getProperty("newchannel.feishuOpenApi", "https://ae-openapi.feishu.cn/");
    //appID
    public static final String easApp = currentEnv.getEasApp();
    //签名秘钥
    public static final String easSignKey = currentEnv.getEasSignKey();

    /**
     * Each constant holds eleven endpoint and credential strings for one environment.
     */
    public enum URLEnum {

        RELEASE("https://api.company.example/",//基础接口地址
                "https://auth-api.company.example/",//登录地址
                "https://app.company.example/#/",//加载h5地址
                "https://resource.company.example/",
                "https://analytics.company.example/",
                "https://app.company.example/",
                "",
                "",
                "",//表情包 AppID
                "",//签名秘钥
                "https:/www.partner.example"),
        DEBUG("https://testapi.company.example/",
                "https://testauth-api.company.example/",
                "https://testapp.company.example/#/",
                "https://resource.company.example/",
                "https://testanalytics.company.example/",
                "https://testapp.company.example/",
                "https://testeas-appapi.company.example/",
                "https://testeas.company.example",
                "",
                "<EAS_SIGN_KEY>",
                "https:/jztest.partner.example");

        private String baseUrl;
        private String baseAuth;
        private String baseUrlH5;
        private String baseUrlCopy;
        private String baseUrlCollect;
        private String baseUrlDownload;
        private String baseEas;
        private String baseWebEas;
        private String easApp;
        private String easSignKey;
        private String storyPly;

        /**
         * All arguments are positional strings of the same type, so a swapped pair still compiles;
         * storyPly is the last argument, and the getters below are not in argument order.
         */
        URLEnum(String baseUrl, String baseAuth, String baseUrlH5,String baseUrlCopy,String baseUrlCollect,String baseUrlDownload, String baseEas,String baseWebEas, String easApp, String easSignKey,String storyPly ) {
            this.baseUrl = baseUrl;
            this.baseAuth = baseAuth;
            this.baseUrlH5 = baseUrlH5;
            this.baseUrlCopy = baseUrlCopy;
            this.baseUrlCollect = baseUrlCollect;
            this.baseUrlDownload = baseUrlDownload;
            this.baseEas = baseEas;
            this.baseWebEas = baseWebEas;
            this.easApp = easApp;
            this.easSignKey = easSignKey;
            this.storyPly = storyPly;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getBaseAuth() {
            return baseAuth;
        }

        public String getBaseUrlH5() {
            return baseUrlH5;
        }

        public String getBaseUrlCopy() {
            return baseUrlCopy;
        }

        public String getBaseUrlDownload() {
            return baseUrlDownload;
        }

        public String getBaseEas() {
            return baseEas;
        }

        public String getBaseWebEas() {
            return baseWebEas;
        }

        public String getEasApp() {
            return easApp;
        }

        public String getEasSignKey() {
            return easSignKey;
        }

        public String getBaseUrlCollect() {
            return baseUrlCollect;
        }

        public String getStoryPly() {
            return storyPly;
        }
    }
}
