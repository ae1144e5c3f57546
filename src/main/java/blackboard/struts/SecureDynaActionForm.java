package blackboard.struts;

import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PersistenceRuntimeException;
import blackboard.platform.security.authentication.BbSecurityException;
import blackboard.servlet.util.NonceHelper;
import blackboard.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.DynaActionForm;

/**
 * Adds additional utility methods to {@link DynaActionForm}.
 */
@SuppressWarnings("deprecation")
public class SecureDynaActionForm extends DynaActionForm implements ISecureForm
{
    private static final long serialVersionUID = 8810962298424703161L;

    /**
     * {@inheritDoc}
     *
     * @see ISecureForm#getNonceId()
     */
    public String getNonceId()
    {
        // The nonce id is the dyna class name, so every form built from the same dyna class shares
        // one nonce id.
        return this.dynaClass.getName();
    }

    /**
     * Always returns true
     * 
     * @see ISecureForm#enforcePostForNonce(HttpServletRequest)
     */
    public boolean enforcePostForNonce(HttpServletRequest request)
    {
        // Post is always enforced, because checkSecure passes this value to the nonce check.
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * Check that the struts form has been submitted as a POST and that the user has a valid session. Override this
     * method to provide additional checks.
     *
     * @see ISecureForm#checkSecure(HttpServletRequest)
     */
    public void checkSecure(HttpServletRequest request)
        throws BbSecurityException
    {
        // Throws BbSecurityException when the nonce check fails.
        NonceHelper.checkSecure(request, getNonceId(), enforcePostForNonce(request));
    }

    /**
     * {@inheritDoc}
     *
     * @see ISecureForm#checkRequestForTomcatSessionCookie(HttpServletRequest, String)
     */
    public void checkRequestForTomcatSessionCookie(HttpServletRequest request, String parameterName)
        throws BbSecurityException
    {
        NonceHelper.checkRequestForTomcatSessionCookie(request, parameterName);
    }

    /**
     * Returns a value of a property of the specified name, coerced to a boolean.
     *
     * @param name
     *            name of the boolean property
     * @return true if the property is {@link Boolean#TRUE}, otherwise false
     */
    public boolean getBoolean(String name)
    {
        // Only a Boolean TRUE value gives true. A String "true", a null or a missing value all
        // give false.
        return Boolean.TRUE.equals(get(name));
    }

    /**
     * Returns the {@link Id} of the specified name.
     *
     * @param name
     *            name of the object string.
     * @param dataType
     *            the data type of the {@link Id}
     * @return instance of the {@link Id} if it is valid, otherwise null
     */
    public Id getId(String name, DataType dataType)
    {
        try
        {
            // A null or empty property gives null, not an invalid Id. A PersistenceException from
            // parsing is rethrown unchecked, so callers do not declare it.
            String idStr = getString(name);
            if (StringUtil.isEmpty(idStr))
                return null;

            return Id.generateId(dataType, idStr);
        }
        catch (PersistenceException e)
        {
            throw new PersistenceRuntimeException(e);
        }
    }

    /**
     * Sets the Id with the given name.
     *
     * @param name
     *            name to set
     * @param value
     *            the value to set
     */
    public void setId(String name, Id value)
    {
        // A null Id leaves the existing property unchanged instead of clearing it.
        if (null != value)
            set(name, value.toExternalString());
    }
}
