package blackboard.struts;

import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.security.authentication.BbSecurityException;
import blackboard.servlet.util.NonceHelper;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

/**
 * Implements the {@link ISecureForm} interface to provide default Struts form
 * nonce handling. The canonical class name is used as the nonce id.
 */
public abstract class SecureForm extends ActionForm implements ISecureForm
{
    // ******************************************************************************************
    // Public interface.
    // ******************************************************************************************

    /**
     * {@inheritDoc}
     *
     * Return the concrete class name
     */
    public String getNonceId()
    {
        // getCanonicalName is null for anonymous and local classes, so concrete forms need a named
        // class for the nonce id to exist.
        return getClass().getCanonicalName();
    }

    /**
     * Returns true if this form should be processed only when it finds a POST. Default of true.
     * 
     * @see ISecureForm#enforcePostForNonce(HttpServletRequest)
     */
    public boolean enforcePostForNonce(HttpServletRequest request)
    {
        // Subclasses may override this to allow non-POST submissions. checkSecure passes the
        // result to the nonce check.
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * Check that the struts form has been submitted as a POST and that the user
     * has a valid session. Override this method to provide additional checks.
     * 
     * @param request The current HTTP request.
     * 
     * @throws BbSecurityException If the request fails any security checks.
     * 
     * @see ISecureForm#checkSecure(HttpServletRequest)
     */
    public void checkSecure(HttpServletRequest request) throws BbSecurityException
    {
        // Uses the nonce id and the post rule as the subclass overrides them.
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
    

    // ******************************************************************************************
    // Protected interface.
    // ******************************************************************************************

    /**
     * Converts the given Id to have the specified data type
     * 
     * @param id The Id to convert.
     * @param dataType The desired data type.
     * 
     * @return The converted Id.
     */
    protected Id convertId(Id id, DataType dataType)
    {
        // Changes the data type in place and returns the same instance. An invalid Id is returned
        // untouched.
        if (Id.isValid(id))
        {
            id.setDataType(dataType);
        }
        return id;
    }

    /**
     * Converts the given Ids to have the specified data type.
     * 
     * @param ids The Ids to convert.
     * @param dataType The desired data type.
     * 
     * @return The converted Ids.
     */
    protected Id[] convertIds(Id[] ids, DataType dataType)
    {
        // A null array gives null. Otherwise each element is changed in place and the same array
        // is returned.
        if (null == ids)
            return null;
        
        for (Id id : ids)
        {
            convertId(id, dataType);
        }
        return ids;
    }
}
