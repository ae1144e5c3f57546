/*
 * Rebuilds the current request URL together with its query parameters. getParameterMap collects
 * each parameter name with its value array. createQueryString turns any map into a query string
 * that starts with "?". Values may be null (written as "key="), a String, a String[] (one pair per
 * element) or any other object (written with toString). The order of pairs follows the map's
 * iteration order.
 */
package blackboard.struts;

import blackboard.util.UrlUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class RequestUtils
{
    /**
     * determine the return url given a requester's request
     * 
     * @param request
     * @return return url
     */
    public static String getReturnURL(HttpServletRequest request)
    {
        // getRequestURL leaves out the query string, so the parameters are rebuilt from
        // getParameterMap. That map can also hold form-posted parameters.
        StringBuffer queryString = createQueryString(getParameterMap(request));

        return request.getRequestURL().append(queryString).toString();
    }

    public static Map<String, Object> getParameterMap(HttpServletRequest request)
    {
        Enumeration<String> parameterNames = request.getParameterNames();

        Map<String, Object> parameterMap = new HashMap<String, Object>();

        while (parameterNames.hasMoreElements())
        {
            String name = parameterNames.nextElement();
            parameterMap.put(name, request.getParameterValues(name));
        }

        return parameterMap;
    }

    public static StringBuffer createQueryString(Map<String, Object> params)
    {
        // The builder starts at length 1, so the "length > 1" checks below add "&" before every
        // pair except the first. An empty map returns just "?".
        StringBuffer query = new StringBuffer("?");

        for (Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry<String, Object> entry = iterator.next();

            String key = entry.getKey();

            Object value = entry.getValue();

            if (null == value)
            {
                // Example: {a=null, b="x"} gives "?a=&b=x" if a is iterated first.
                if (query.length() > 1)
                {
                    query.append("&");
                }
                query.append(UrlUtil.encodeUrl(key));
                query.append('=');
            }
            else if (value instanceof String)
            {
                if (query.length() > 1)
                {
                    query.append("&");
                }

                query.append(UrlUtil.encodeUrl(key));
                query.append('=');
                query.append(UrlUtil.encodeUrl((String) value));
            }
            else if (value instanceof String[])
            {
                String[] values = (String[]) value;

                // An empty array adds nothing for its key.
                for (String element : values)
                {
                    if (query.length() > 1)
                    {
                        query.append("&");
                    }

                    query.append(UrlUtil.encodeUrl(key));
                    query.append('=');
                    query.append(UrlUtil.encodeUrl(element));
                }
            }
            else
            {
                if (query.length() > 1)
                {
                    query.append("&");
                }

                query.append(UrlUtil.encodeUrl(key));
                query.append('=');
                query.append(UrlUtil.encodeUrl(value.toString()));
            }
        }

        return query;
    }

}
