/*
 * Builds every backend endpoint and image folder address from one base URL, and names the field
 * keys read from promo and ads records.
 */
package com.norroro.myandalas.helper;

public class Config {
    /**
     * Read once when the class first loads, so the backend.url property must be set before any
     * Config constant is used. Every constant below appends to it, so it must end with a slash.
     */
    public static final String URL = System.getProperty("backend.url", "https://backend.example/");
    public static final String IMG_MEMBER_URL = URL+"img-member/";
    public static final String IMG_PROMO_URL = URL+"img-promo/";
    public static final String IMG_ADS_URL = URL+"img-advert/";

    public static final String LOGIN_URL = URL+"api/login";
    public static final String ABOUT_URL = URL+"api/about";
    /**
     * Paginated endpoints end in "page=", so callers append the number, e.g. PRODUCT_URL + 2 gives
     * "…api/product?page=2".
     */
    public static final String PRODUCT_URL = URL+"api/product?page=";
    public static final String EVENT_URL = URL+"api/event?page=";
    public static final String SLIDER_URL = URL+"api/slider?page=";
    public static final String PROMO_URL = URL+"api/promo?page=";
    public static final String PROFILE_URL = URL+"api/profile";
    public static final String PROPOINT_URL = URL+"api/propoint?page=";
    /**
     * The _D variants end in a slash for an appended item id segment.
     */
    public static final String PROPOINT_URL_D = URL+"api/propoint/";
    public static final String SHOP_URL = URL+"api/shop?page=";
    public static final String SHOP_URL_D = URL+"api/shop/";
    public static final String COUPON_URL = URL+"api/coupon";
    public static final String EXCHANGE_URL = URL+"api/exchange";
    public static final String ADS_URL_D = URL+"api/ads/";
    public static final String STORY_URL = URL+"api/story?page=";
    public static final String STORY_URL_D = URL+"api/story/";

    public static final String PROMO_DATE = "created_at";
    public static final String PROMO_VIEW = "view";
    public static final String PROMO_CONTENT = "content";
    public static final String PROMO_TITLE = "title";
    public static final String PROMO_ID = "id";
    public static final String PROMO_IMAGE_URL = "image";
    public static final String PROMO_POINT = "point";

    /**
     * Ads keys repeat the promo keys' strings for the shared fields.
     */
    public static final String ADS_VIEW = "view";
    public static final String ADS_CONTENT = "content";
    public static final String ADS_TITLE = "title";
    public static final String ADS_ID = "id";
    public static final String ADS_IMAGE_URL = "image";


}
