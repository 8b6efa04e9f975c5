package com.galrarel.epapers.Utils;

public class Constant {

    /**
     * Every service, image, PDF and video URL below is built from this, so changing it moves all
     * of them except RETROFIT_URL. The system property epapers.base_url points it at another
     * server, such as the stand-in in stubs/server.
     */
    private static String BASE_URL = System.getProperty("epapers.base_url", "http://epaper-news.example/epaper/");
    public static String RETROFIT_URL = "http://epaper-news.example";
    public static String URL = BASE_URL + "services";
    public static String IMAGE_URL = BASE_URL;
    public static String NEWS_PDF_URL = BASE_URL + "newspdf/";
    public static String PDF_URL = BASE_URL;
    public static String OTHER_IMAGE_URL = BASE_URL + "othernewsimage/";
    public static String OTHER_VIDEO_URL = BASE_URL + "othernewsvideo/";
    public static String Testdevice = "TEST_DEVICE_ID";
}
