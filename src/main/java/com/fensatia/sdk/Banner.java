/*
 * Ad info that also holds the HTML content of the response's ad.
 */
package com.fensatia.sdk;

public class Banner extends AppInfo {
  private String content;
  
  public Banner(AdResponse response){
    super(response);
    
    content = response.ad.htmlContent;
  }
  
  public String getContent(){
    return content;
  }
  
}
