/*
 * Builds a redirect URL from a Struts forward's path, adding URL-encoded request parameters as
 * key=value pairs. The constructor makes the path end in "?" or "&", so later appends can add
 * pairs directly. Each pair ends with "&", which leaves a trailing separator. The _url builder is
 * shared state: every addParameters call appends to it and resets the path, so repeated calls add
 * up. The include and exclude variants each build a name-to-values map from a servlet or multipart
 * request and pass it to addParameters.
 */
package blackboard.struts;

import blackboard.platform.filesystem.MultipartRequest;
import blackboard.platform.security.NonceUtil;
import blackboard.util.URLUTF8Encoder;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;

public class RedirectForward extends ActionForward {
    private static final long serialVersionUID = 1L;

    private final StringBuilder _url = new StringBuilder();

    public RedirectForward(ActionForward forward) {
        super(forward);
        _url.append(forward.getPath());
        // Examples: "/x.do" becomes "/x.do?", "/x.do?a=1" becomes "/x.do?a=1&", and "/x.do?" is
        // left as it is.
        if (_url.indexOf("?") < 0) {
            _url.append("?");
        } else {
            String last = _url.substring(_url.length() - 1);
            if (!"?".equals(last) && !"&".equals(last)) {
                _url.append("&");
            }
        }
        setPath(_url.toString());
        setRedirect(true);

    }

    public RedirectForward addParametersExcluding(HttpServletRequest request, String... exclusions) {
        Map<String, String[]> parameterMap = new HashMap<String, String[]>(request.getParameterMap());
        // The request's map is copied first because the servlet API returns an unmodifiable
        // parameter map. The nonce is always dropped here, even if the caller does not exclude it.
        parameterMap.remove(NonceUtil.NONCE_KEY);

        for (String exclusion : exclusions) {
            parameterMap.remove(exclusion);
        }
        return addParameters(parameterMap);
    }

    public RedirectForward addParametersIncluding(HttpServletRequest request, String... inclusions) {
        Map<String, String[]> parameterMap = new HashMap<String, String[]>();

        for (String inclusion : inclusions) {
            // A listed name is kept even when it is the nonce key.
            parameterMap.put(inclusion, request.getParameterValues(inclusion));
        }
        return addParameters(parameterMap);
    }

    public RedirectForward addParametersExcluding(MultipartRequest request, String... exclusions) {
        Map<String, String[]> parameterMap = new HashMap<String, String[]>();
        for (String parameter : request.getParameters()) {
            parameterMap.put(parameter, request.getParameterValues(parameter));
        }
        // The nonce is removed after the map is filled, so it is dropped even though the multipart
        // parameters were copied in.
        parameterMap.remove(NonceUtil.NONCE_KEY);

        for (String exclusion : exclusions) {
            parameterMap.remove(exclusion);
        }
        return addParameters(parameterMap);
    }

    public RedirectForward addParametersIncluding(MultipartRequest request, String... inclusions) {
        Map<String, String[]> parameterMap = new HashMap<String, String[]>();
        for (String inclusion : inclusions) {
            parameterMap.put(inclusion, request.getParameterValues(inclusion));
        }
        return addParameters(parameterMap);
    }

    public RedirectForward addParameters(Map<String, String[]> parameterMap) {
        for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
            final String key = entry.getKey();
            // parameters absent from the request have no values
            if (null == entry.getValue()) {
                continue;
            }
            // Each value becomes its own pair: key "a" with values ["1","2"] appends "a=1&a=2&".
            for (String value : entry.getValue()) {
                _url.append(URLUTF8Encoder.encode(key));
                _url.append("=");
                _url.append(URLUTF8Encoder.encode(value));
                _url.append("&");
            }
        }
        setPath(_url.toString());
        return this;
    }
}
