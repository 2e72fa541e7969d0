/*
 * Lazily builds and caches two Retrofit instances with Gson conversion: one for the blog API and
 * one for the offer feed. Each is created on its first request and reused afterwards.
 */
package inc.ag.sabithblogfeedapp;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit apiClient,apiOfferClient;

    /**
     * The base URL is picked from Config.isDomainURL on the first call only; later changes to the
     * flag do not rebuild the cached client.
     */
    public static Retrofit getApiClient(){
        if (apiClient==null){
            if (Config.isDomainURL){
                apiClient=new Retrofit.Builder().baseUrl(Config.DOMAIN_URL)
                        .addConverterFactory(GsonConverterFactory.create()).build();
            }else {
                apiClient=new Retrofit.Builder().baseUrl(Config.SUB_DOMAIN_URL)
                        .addConverterFactory(GsonConverterFactory.create()).build();
            }

        }
        return  apiClient;
    }
    public static Retrofit getOfferApiClient(){
        if (apiOfferClient==null){
                apiOfferClient=new Retrofit.Builder().baseUrl(Config.OFFER_FEED_SUBDOMAIN_URL)
                        .addConverterFactory(GsonConverterFactory.create()).build();
            }
        return  apiOfferClient;
        }
    }
