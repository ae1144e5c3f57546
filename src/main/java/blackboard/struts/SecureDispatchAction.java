package blackboard.struts;

import blackboard.platform.security.authentication.BbSecurityException;
import blackboard.servlet.util.NonceHelper;
import blackboard.util.StringUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A simple base class for {@link LegacySecureDispatchAction} implementations.
 * Before dispatching, the security of the request is checked according to the
 * annotations on the target method ({@link NoXSRF}, {@link CookieXSRF},
 * {@link AjaxXSRF}), falling back to the standard XSRF check. The nonce id of
 * a secure form is then stored as a request attribute.
 */
public abstract class SecureDispatchAction extends LegacySecureDispatchAction {
    /**
     * {@inheritDoc} check the request security and store the form's nonce id in the request first, then call
     * {@link LegacySecureDispatchAction#dispatchMethod(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, String)}.
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @param name
     * @return See {@link LegacySecureDispatchAction#dispatchMethod(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, String)}
     */
    @Override
    protected ActionForward dispatchMethod(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                    HttpServletResponse response, String name) throws Exception
    {
        // The security check runs first, so a failing request throws before the nonce id is stored
        // or the target method runs.
        checkRequestSecurity(name, form, request);
        injectImplicitNonceId(form, request);
        return super.dispatchMethod(mapping, form, request, response, name);
    }

    /**
     * This method checks if the method has been annotated with a {@link NoXSRF}, {@link CookieXSRF} or
     * {@link AjaxXSRF} annotation and performs the matching check. Without any of them, the standard XSRF check is
     * performed.
     * @param methodName the method that will be called in the action
     * @param form the ActionForm that has been submitted
     * @param request the servlet request
     * @throws BbSecurityException
     */
    private void checkRequestSecurity(String methodName, ActionForm form, HttpServletRequest request)
                    throws BbSecurityException
    {
        // An empty or unknown method name is marked as needing no check and returns before the
        // form check, so no check is ever recorded against a method that does not exist.
        Method method = getMethodIfDefined(methodName);
        if (null == method)
        {
            NonceHelper.noCheckNeeded(request);
            // the method name was not defined, so don't bother checking or it will look like a defined method was
            // checked secure.
            return;
        }

        // A defined method must have a form. Without one the request fails outright rather than
        // skipping the check.
        if (null == form)
        {
            throw new RuntimeException("No struts form defined for " + request.getRequestURI());
        }

        // Annotations are tested in a fixed order: NoXSRF, then CookieXSRF, then AjaxXSRF. Only
        // the first one found applies, and only a method with none of them gets the standard
        // check.
        NoXSRF noXsrf = method.getAnnotation(NoXSRF.class);
        if (null != noXsrf)
        {
            NonceHelper.noCheckNeeded(request);
            return;
        }
        CookieXSRF cookieXsrf = method.getAnnotation(CookieXSRF.class);
        if (null != cookieXsrf)
        {
            checkCookieXSRFSecurity(form, request, cookieXsrf.param());
            return;
        }
        AjaxXSRF ajaxXsrf = method.getAnnotation(AjaxXSRF.class);
        if (null != ajaxXsrf)
        {
            checkAjaxXSRFSecurity(request);
            return;
        }
        checkXSRFSecurity(form, request);
    }

    /**
     * Get the method if it's defined.
     * @param methodName the method name
     * @return the Method instance converted from the method name. null if the method is not defined.
     */
    private Method getMethodIfDefined(String methodName)
    {
        // Returns null for an empty name and when the lookup throws NoSuchMethodException, which
        // the caller treats as "no check needed".
        if (StringUtil.isEmpty(methodName))
        {
            return null;
        }

        try
        {
            return super.getMethod(methodName);
        }
        catch (NoSuchMethodException ignore)
        {
            return null;
        }
    }

    /**
     * store the nonce id of a secure form as a request attribute
     * @param form the submitted form
     * @param request the servlet request
     */
    private void injectImplicitNonceId(ActionForm form, HttpServletRequest request)
    {
        // Only secure forms set the attribute. The key is a literal string, so anything reading it
        // depends on this exact name.
        if (form instanceof ISecureForm)
        {
            request.setAttribute("blackboard.servlet.tags.ngui.FormTag.nonceId", ((ISecureForm) form).getNonceId());
        }
    }

    /**
     * check secure Ajax calls.
     * @param request the servlet request
     * @throws BbSecurityException
     */
    protected void checkAjaxXSRFSecurity(HttpServletRequest request) throws BbSecurityException
    {
        NonceHelper.checkAjaxSecure(request);
    }

    /**
     * Noncehelper annotation for any special XSRF security. Note that some methods
     * may "look" like they perform actions but are actually just
     * screen controllers and don't involve user input at all.  :i.e. a form that is prepared
     * but submitted to another method in another class
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    protected @interface NoXSRF
    {
        /**
         * Documents why the check is skipped; it has no effect on the check itself.
         */
        String reason() default "";
    }

    /**
     * annotaion for cookie secure checking
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    protected @interface CookieXSRF
    {
        /**
         * type of security.
         * @return the passed in param, i.e. form element name
         */
        String param();
    }

    /**
     * annotation for Ajax secure check
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    protected @interface AjaxXSRF
    {
    }
}
