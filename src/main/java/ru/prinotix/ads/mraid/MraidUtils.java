package ru.prinotix.ads.mraid;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * MRAID helpers: command parameters, and the bridge script that stands in an ad's HTML for the
 * mraid.js it references.
 */
public class MraidUtils {

  /** An MRAID ad declares itself by referencing mraid.js. */
  private static final Pattern MRAID_JS = Pattern.compile("mraid\\.js", Pattern.CASE_INSENSITIVE);

  /**
   * Matches an opening script tag whose src value holds mraid.js, in any letter case, when only
   * whitespace comes before its closing tag. For example, both <script src="mraid.js"></script>
   * and <script type="text/javascript" src='lib/MRAID.JS?v=2'></script> match, but <script
   * src="mraid.js">x</script> does not, because it has a body.
   */
  private static final Pattern MRAID_SCRIPT_TAG = Pattern.compile(
      "<script[^>]*src\\s*=\\s*[\"']?[^\"'>\\s]*mraid\\.js[\"']?[^>]*>\\s*</script>",
      Pattern.CASE_INSENSITIVE);

  /**
   * The mraid object the ad calls: each command goes to the ANDROIDMRAID interface as a URL
   * "mraid://command?name=value&..."; the native side calls back into window.mraidbridge and the
   * mraid.set* functions.
   */
  static final String MRAID_SCRIPT =
      "(function() {\n" +
      "  var mraid = window.mraid = {};\n" +
      "  var bridge = window.mraidbridge = {};\n" +
      "  var listeners = {};\n" +
      "  var state = 'loading';\n" +
      "  var placementType = 'inline';\n" +
      "  var viewable = false;\n" +
      "  var supported = {};\n" +
      "  var screenSize = {width: 0, height: 0};\n" +
      "  var maxSize = {width: 0, height: 0};\n" +
      "  var defaultPosition = {x: 0, y: 0, width: 0, height: 0};\n" +
      "  var currentPosition = {x: 0, y: 0, width: 0, height: 0};\n" +
      "  var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};\n" +
      "  var resizeProperties = {width: 0, height: 0, offsetX: 0, offsetY: 0, customClosePosition: 'top-right', allowOffscreen: true};\n" +
      "  var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};\n" +
      "\n" +
      "  function merge(target, source) {\n" +
      "    for (var key in source) {\n" +
      "      if (source.hasOwnProperty(key)) {\n" +
      "        target[key] = source[key];\n" +
      "      }\n" +
      "    }\n" +
      "  }\n" +
      "\n" +
      "  function call(command, params) {\n" +
      "    var query = [];\n" +
      "    for (var key in params) {\n" +
      "      if (params.hasOwnProperty(key) && params[key] !== undefined && params[key] !== null) {\n" +
      "        query.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));\n" +
      "      }\n" +
      "    }\n" +
      "    if (!window.ANDROIDMRAID) { prompt('ANDROIDMRAID', 'mraid://' + command + (query.length ? '?' + query.join('&') : '')); return; }\n" +
      "    window.ANDROIDMRAID.execute('mraid://' + command + (query.length ? '?' + query.join('&') : ''));\n" +
      "  }\n" +
      "\n" +
      "  function fire(event, args) {\n" +
      "    var list = (listeners[event] || []).slice();\n" +
      "    for (var i = 0; i < list.length; i++) {\n" +
      "      list[i].apply(window, args || []);\n" +
      "    }\n" +
      "  }\n" +
      "\n" +
      "  bridge.fireReadyEvent = function() {\n" +
      "    fire('ready');\n" +
      "  };\n" +
      "  // Commands reach the native side directly, so nothing waits for their completion.\n" +
      "  bridge.nativeCallComplete = function(command) {\n" +
      "  };\n" +
      "  bridge.fireErrorEvent = function(message, action) {\n" +
      "    fire('error', [message, action]);\n" +
      "  };\n" +
      "  bridge.fireChangeEvent = function(properties) {\n" +
      "    if ('placementType' in properties) placementType = properties.placementType;\n" +
      "    if ('supports' in properties) supported = properties.supports;\n" +
      "    if ('screenSize' in properties) screenSize = properties.screenSize;\n" +
      "    if ('state' in properties) {\n" +
      "      state = properties.state;\n" +
      "      fire('stateChange', [state]);\n" +
      "    }\n" +
      "    if ('viewable' in properties) {\n" +
      "      viewable = properties.viewable;\n" +
      "      fire('viewableChange', [viewable]);\n" +
      "    }\n" +
      "  };\n" +
      "\n" +
      "  mraid.setMaxSize = function(size) {\n" +
      "    maxSize = size;\n" +
      "  };\n" +
      "  mraid.setDefaultPosition = function(position) {\n" +
      "    defaultPosition = position;\n" +
      "  };\n" +
      "  mraid.setCurrentPosition = function(position) {\n" +
      "    var resized = position.width != currentPosition.width || position.height != currentPosition.height;\n" +
      "    currentPosition = position;\n" +
      "    if (resized) fire('sizeChange', [position.width, position.height]);\n" +
      "  };\n" +
      "\n" +
      "  mraid.getVersion = function() { return '2.0'; };\n" +
      "  mraid.addEventListener = function(event, listener) {\n" +
      "    (listeners[event] = listeners[event] || []).push(listener);\n" +
      "  };\n" +
      "  mraid.removeEventListener = function(event, listener) {\n" +
      "    var list = listeners[event] || [];\n" +
      "    for (var i = list.length - 1; i >= 0; i--) {\n" +
      "      if (!listener || list[i] === listener) list.splice(i, 1);\n" +
      "    }\n" +
      "  };\n" +
      "  mraid.getState = function() { return state; };\n" +
      "  mraid.getPlacementType = function() { return placementType; };\n" +
      "  mraid.isViewable = function() { return viewable; };\n" +
      "  mraid.supports = function(feature) { return supported[feature] === true; };\n" +
      "  mraid.getScreenSize = function() { return screenSize; };\n" +
      "  mraid.getMaxSize = function() { return maxSize; };\n" +
      "  mraid.getDefaultPosition = function() { return defaultPosition; };\n" +
      "  mraid.getCurrentPosition = function() { return currentPosition; };\n" +
      "  mraid.getExpandProperties = function() { return expandProperties; };\n" +
      "  mraid.setExpandProperties = function(properties) {\n" +
      "    merge(expandProperties, properties);\n" +
      "    call('setexpandproperties', {expandProperties: JSON.stringify(expandProperties)});\n" +
      "  };\n" +
      "  mraid.getResizeProperties = function() { return resizeProperties; };\n" +
      "  mraid.setResizeProperties = function(properties) {\n" +
      "    merge(resizeProperties, properties);\n" +
      "    call('setresizeproperties', {resizeProperties: JSON.stringify(resizeProperties)});\n" +
      "  };\n" +
      "  mraid.getOrientationProperties = function() { return orientationProperties; };\n" +
      "  mraid.setOrientationProperties = function(properties) {\n" +
      "    merge(orientationProperties, properties);\n" +
      "    call('setorientationproperties', {orientationProperties: JSON.stringify(orientationProperties)});\n" +
      "  };\n" +
      "  mraid.useCustomClose = function(useCustomClose) {\n" +
      "    expandProperties.useCustomClose = useCustomClose;\n" +
      "    call('usecustomclose', {shouldUseCustomClose: useCustomClose});\n" +
      "  };\n" +
      "  mraid.open = function(url) { call('open', {url: url}); };\n" +
      "  mraid.expand = function(url) { call('expand', {url: url}); };\n" +
      "  mraid.resize = function() { call('resize'); };\n" +
      "  mraid.close = function() { call('close'); };\n" +
      "  mraid.createCalendarEvent = function(event) { call('createcalendarevent', event); };\n" +
      "  mraid.storePicture = function(uri) { call('storepicture', {uri: uri}); };\n" +
      "  mraid.playVideo = function(uri) { call('playvideo', {uri: uri}); };\n" +
      "})();\n";

  /**
   * Only static helpers, so no instances are made.
   */
  private MraidUtils() {
  }

  public static boolean hasParameter(String name, List<NameValuePair> params) {
    // A parameter that is present but has a null value counts as absent here, because only the
    // value is tested.
    return getParameterString(name, params) != null;
  }

  /** Null when the parameter is absent. */
  public static String getParameterString(String name, List<NameValuePair> params) {
    // Scans in list order and returns the first name that matches, ignoring case. When a name
    // appears twice, only its first value is ever seen.
    for (NameValuePair pair : params) {
      if (pair.getName().equalsIgnoreCase(name)) {
        return pair.getValue();
      }
    }
    // Null both for an empty list and for a name that no pair carries.
    return null;
  }

  /** False when the parameter is absent or not "true". */
  public static boolean getParameterBoolean(String name, List<NameValuePair> params) {
    // Boolean.parseBoolean ignores case and returns false for null, so "TRUE" gives true, while
    // "1", "yes" and a missing parameter all give false.
    return Boolean.parseBoolean(getParameterString(name, params));
  }

  public static boolean isMraid(String html) {
    // find looks anywhere in the text, so mraid.js inside a comment or a link also marks the HTML
    // as MRAID, even when MRAID_SCRIPT_TAG would not match it.
    return html != null && MRAID_JS.matcher(html).find();
  }

  /**
   * Replaces the script tag that loads mraid.js with the inline bridge script, or puts the bridge
   * first when no such tag is found.
   */
  public static String insertMraidScript(String html) {
    // The bridge goes in as an inline script, so the ad's later scripts can use window.mraid
    // without anything being fetched.
    String script = "<script type=\"text/javascript\">\n" + MRAID_SCRIPT + "</script>";
    Matcher matcher = MRAID_SCRIPT_TAG.matcher(html);
    // Only the first match is replaced. A second tag that loads mraid.js stays in the page as it
    // was.
    if (matcher.find()) {
      // The text before and after the tag is kept exactly. In "<p>a</p><script
      // src='mraid.js'></script><p>b</p>" only the middle tag is swapped for the inline script.
      return html.substring(0, matcher.start()) + script + html.substring(matcher.end());
    }
    // Used when no tag matches, for example when the tag has a body or names mraid.js only in
    // text. The script then comes before everything, even before any <html> tag.
    return script + html;
  }
}
