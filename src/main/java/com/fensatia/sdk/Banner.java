package com.fensatia.sdk;

public class Banner extends AppInfo {
  private String content;
  
  public Banner(AdResponse ad){
    super(ad);
    
    // The HTML markup is taken from the response once, at construction.
    AdResponse.Ad a = ad.ad;
    content = a.htmlContent;
  }
  
  public String getContent(){
    return content;
  }
  
}
