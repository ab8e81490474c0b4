package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the zalvotix banner server (com.zalvotix.adv.AdvBanner, FullScreenActivity,
 * fragments.StaticBanner): a plain banner page. The url AdvBanner loads sends the WebView on to the
 * page at a url with #iv_pjs, where AdvBanner binds AdvClientAPI; the page then calls
 * AdvClientAPI.setConfig with a config naming each parameter type, defines iv_initStat, has a click.cgi
 * link (which the SDK takes as a click and never loads) and a close (AdvClientAPI.showEnd). The
 * statistics and form requests the SDK sends are recorded by StubServer and answered 200.
 *   /zalvotix/?app_id=..&ivt_full=1 (or ivt_slim=1)  forwards to banner.html with the same query
 *   /zalvotix/banner.html?..#iv_pjs                   the banner page
 *   /zalvotix/info.html                              the internal link's page (landing.html opens in a browser)
 *   /zalvotix/stat?app_id=..&time=..&end_code=..     statistics of a shown banner
 *   /zalvotix/form?app_id=..                         the posted form fields
 */
public class ZalvoTixAds {
    static final String PREFIX = "/zalvotix";

    public static void register(final StubServer stub) {
        final String base = stub.url() + PREFIX + "/";
        stub.handle(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
                Map<String, String> query = StubServer.query(exchange);
                String appId = String.valueOf(query.get("app_id"));
                if (path.equals("/")) {
                    String page = "banner.html?" + exchange.getRequestURI().getRawQuery() + "#iv_pjs";
                    StubServer.send(exchange, 200, "text/html; charset=utf-8",
                            "<html><head><script>location.replace('" + page + "');</script></head><body></body></html>");
                } else if (path.equals("/banner.html")) {
                    StubServer.send(exchange, 200, "text/html; charset=utf-8", page(base, appId, query.containsKey("ivt_slim")));
                } else if (path.equals("/info.html")) {
                    StubServer.send(exchange, 200, "text/html; charset=utf-8",
                            "<html><body><h1>ZalvoTix test advertiser</h1><p>" + path.substring(1) + "</p></body></html>");
                } else if (path.equals("/stat") || path.equals("/form")) {
                    StubServer.send(exchange, 200, "text/plain", "OK");
                } else {
                    StubServer.send(exchange, 404, "text/plain", "Not found");
                }
            }
        });
    }

    static String page(String base, String appId, boolean slim) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><script>\n"
                + "var config = " + config(base, appId, slim) + ";\n"
                + "var shownAt = 0;\n"
                + "function iv_initStat() { shownAt = new Date().getTime(); }\n"
                + "window.onload = function() { AdvClientAPI.setConfig(JSON.stringify(config)); };\n"
                + "</script></head><body style=\"background:#cc6633;color:#fff\">\n"
                + "<a href=\"" + base + "click.cgi?app_id=" + appId + "\" style=\"color:#fff\">ZalvoTix test banner</a>\n"
                + "<a href=\"#\" onclick=\"AdvClientAPI.showEnd(1); return false;\" style=\"color:#fff;float:right\">X</a>\n"
                + "</body></html>\n";
    }

    static String config(String base, String appId, boolean slim) {
        JsonObject banner = new JsonObject();
        banner.addProperty("type", slim ? "slim" : "full");
        banner.addProperty("action", "menu");
        banner.addProperty("default_link", base + "landing.html");
        banner.addProperty("stat_url", base + "stat?app_id=" + appId);

        JsonArray params = new JsonArray();
        JsonObject externalLink = parameter(params, "external_link", "Открыть сайт");
        externalLink.addProperty("url", base + "landing.html");
        JsonObject internalLink = parameter(params, "internal_link", "Подробнее");
        internalLink.addProperty("url", base + "info.html");
        JsonObject call = parameter(params, "call", "Позвонить");
        call.addProperty("number", "+70000000000");
        JsonObject sendmail = parameter(params, "sendmail", "Написать письмо");
        sendmail.addProperty("recipient", "ads@zalvotix.example");
        sendmail.addProperty("subject", "Вопрос по рекламе");
        sendmail.addProperty("introductory_text", "Здравствуйте!");
        JsonObject map = parameter(params, "map", "Показать на карте");
        map.addProperty("latitude", 55.75);
        map.addProperty("longitude", 37.61);
        map.addProperty("zoom", 12);
        map.addProperty("label", "Офис");
        JsonObject form = parameter(params, "form", "Заказать звонок");
        form.addProperty("url", base + "form?app_id=" + appId);
        form.addProperty("send_button_label", "Отправить");
        form.addProperty("cancel_button_label", "Отмена");
        JsonArray fields = new JsonArray();
        fields.add(field("text", "Имя", "name", ""));
        fields.add(field("text", "Телефон", "phone", ""));
        fields.add(field("hidden", "", "app_id", appId));
        form.add("fields", fields);

        JsonObject config = new JsonObject();
        config.add("banner", banner);
        config.add("params", params);
        return config.toString();
    }

    private static JsonObject parameter(JsonArray params, String type, String caption) {
        JsonObject parameter = new JsonObject();
        parameter.addProperty("type", type);
        parameter.addProperty("caption", caption);
        params.add(parameter);
        return parameter;
    }

    private static JsonObject field(String type, String label, String httpFieldName, String value) {
        JsonObject field = new JsonObject();
        field.addProperty("type", type);
        field.addProperty("hint", label);
        field.addProperty("label", label);
        field.addProperty("http_field_name", httpFieldName);
        field.addProperty("value", value);
        return field;
    }

}
