package com.galrarel.epapers.Utils;

public class Constant {

    /**
     * Every service, image, PDF and video URL below is built from this, so changing it moves all
     * of them except RESTROFIT_URL.
     */
    private static String BASE_URL = "http://epaper-news.example/epaper/";
    public static String RESTROFIT_URL = "http://epaper-news.example";
    public static String URL = BASE_URL + "services";
    public static String IMAGE_URL = BASE_URL;
    public static String NEWS_PDF_URL = BASE_URL + "newspdf/";
    public static String PDF_URL = BASE_URL;
    public static String OTHER_IMAGE_URL = BASE_URL + "othernewsimage/";
    public static String OTHER_VIDEO_URL = BASE_URL + "othernewsvideo/";
    public static String Testdevice = "TEST_DEVICE_ID";
}
