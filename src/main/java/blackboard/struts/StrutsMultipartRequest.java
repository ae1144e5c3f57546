package blackboard.struts;

import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.filesystem.MultipartRequest;
import blackboard.platform.security.FileFilterConfiguration;
import blackboard.platform.security.FileFilterConfigurationService;
import blackboard.util.FileUtil;
import blackboard.util.IOUtil;
import blackboard.util.upload.FileUploadTypeNotPermittedException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.activation.MimetypesFileTypeMap;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.upload.FormFile;
import org.apache.struts.upload.MultipartRequestHandler;

/**
 * A simple class that is used for Struts based, multi-part form submissions. The {@link MultipartRequest} will swap
 * out the request with its own special wrapper, but if you're simply going to use the traditional Struts
 * <code>UploadedFile</code> class, you won't have access to form parameters as attributes,now ? This wrapper is used
 * for form parsings where the Struts action may not be directly handling the multi-part processing, but instead is
 * allowing some other dispatch action derivitive to continue to handle action href's ...etc.
 */
public class StrutsMultipartRequest extends MultipartRequest
{
    /**
     * Default prefix for request file uploads.
     */
    public static final String DEFAULT_PREFIX = ".tmp";

    /**
     * Default suffix for uploaded files.
     */
    public static final String DEFAULT_SUFFIX = "TempFile";

    /**
     * Mime types map, created lazily.
     */
    MimetypesFileTypeMap _mtm = null;
    
    /**
     * The file filter configuration used by this StrutsMultipartRequest.
     */
    FileFilterConfiguration _fileFilterConfig = FileFilterConfigurationService.getInstance();
    
    /**
     * Creates an instance of the multi part request.
     * 
     * @param request
     */
    private StrutsMultipartRequest(HttpServletRequest request)
    {
        super(request);
    }


    /**
     * Handle multi-part form parsing for Struts based actions.
     * 
     * @param handler
     *            A Multipart request class to do the actual parsing and return the various form data to be valued and
     *            tested w/in this method.
     * @param request
     *            The <code>HttpRequest</code> for this request.
     * @return Returns the <code>MultipartRequest</code> handler class, again a self referenced object that will guard
     *         against cleanup/removal on the UploadFormFile objects themselves.
     * @throws IOException
     *             If the data appears to be containing any bogus information throw an <code>IOException</code> back.
     */
    public static MultipartRequest handleFileUploads(MultipartRequestHandler handler, HttpServletRequest request)
                    throws IOException
    {
        return handleFileUploads(handler, request, true);
    }


    /**
     * Returns null when there is no handler. Otherwise the new wrapper is registered on the
     * request, and the instance registered there is returned.
     */
    public static MultipartRequest handleFileUploads(MultipartRequestHandler handler, HttpServletRequest request,
                    boolean applyXssFilters) throws IOException
    {
        if (handler == null)
            return null;

        StrutsMultipartRequest multipartReq = new StrutsMultipartRequest(request);
        multipartReq.handleFiles(handler, applyXssFilters);
        setRequestInstance(request, multipartReq);
        return MultipartRequest.getRequestInstance(request);
    }


    /**
     * Handles the dirty business of creating the various files out of the uploaded request.
     * 
     * @param handler
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    private void handleFiles(MultipartRequestHandler handler, boolean applyXssFilters) throws IOException
    {
        // Files are handled before text fields. A rejected file throws before any text parameter
        // is added, while files already written stay registered as temporary files.
        Map<String, FormFile> fileElements = handler.getFileElements();
        for (Map.Entry<String, FormFile> entry: fileElements.entrySet())
        {
            String fieldName = entry.getKey();
            FormFile formFile = entry.getValue();
            String fileName;
            // Fields with no file chosen arrive with a null or empty name and are skipped
            // silently.
            if (formFile != null && (fileName = formFile.getFileName()) != null && fileName.length() > 0)
            {
                String mimeType = null;
                ActionServlet servlet = handler.getServlet();
                if (null != servlet)
                {
                    ServletContext servContext = servlet.getServletContext();
                    if (null != servContext)
                    {
                        // The servlet context's mapping takes priority. The activation map is only
                        // a fallback when there is no servlet, no context or no match.
                        mimeType = servContext.getMimeType(fileName);
                    }
                }
                if (null == mimeType)
                    mimeType = getMimetypesMap().getContentType(fileName);
                
                String fileType = FileUtil.getFileExtension(fileName);

                // Both the MIME type and the extension must be permitted. Failing either one
                // rejects the whole upload.
                if (_fileFilterConfig.isUploadPermittedMimeType(mimeType) &&
                    _fileFilterConfig.isUploadPermittedFileType(fileType))
                {
                    File uploadedFile = makeFile(formFile);
                    
                    // XSS filter file if necessary
                    if ((_fileFilterConfig.isFilteredMimeType(mimeType) || _fileFilterConfig.isFilteredFileType(fileType)) && applyXssFilters)
                    {
                        FileUtil.xssFilterFile(uploadedFile);
                    }
                    addFile(fieldName, fileName, uploadedFile);
                }
                else
                {
                    throw FileUploadTypeNotPermittedException.create(fileName);
                }
            }
        }

        Map<String, String[]> textElements = handler.getTextElements();
        for (Map.Entry<String, String[]> entry: textElements.entrySet())
        {
            addParameters(entry.getKey(), entry.getValue());
        }
    }


    /**
     * create the mime types map lazily
     */
    private synchronized MimetypesFileTypeMap getMimetypesMap()
    {
        if (null == _mtm)
            _mtm = new MimetypesFileTypeMap();
        return _mtm;
    }


    /**
     * When it does appear like the form has submitted parameters (i.e. not FileUploads), put the parameters into the
     * real request.
     * 
     * @param name
     *            The name of the parameter.
     * @param textElement
     *            The values of this parameter.
     */
    private void addParameters(String name, String[] textElement)
    {
        // A field with no values adds nothing. Each value becomes its own parameter under the same
        // name.
        if (textElement == null)
            return;

        for (int i = 0; i < textElement.length; i++)
            addParameter(name, textElement[i]);
    }


    /**
     * Create the actual tmp file , based off the FormFile content.
     * 
     * @param formFile
     *            the <code>FormFile</code> delegate of the <code>StrutsMultipartRequest</code>
     * @return the physical java tmp file
     * @throws IOException
     */
    private File makeFile(FormFile formFile) throws IOException
    {
        // well, not exactly an "extension"
        File file = File.createTempFile(DEFAULT_PREFIX, DEFAULT_SUFFIX);
        // The file is registered with the current context, which must exist, before it is written,
        // so it is tracked even if copying fails.
        ContextManagerFactory.getInstance().getContext().registerTemporaryFile(file);

        FileOutputStream fos = null;
        InputStream fis = null;
        try
        {
            fos = new FileOutputStream(file);
            fis = new BufferedInputStream(formFile.getInputStream());
            IOUtil.writeInputStreamToOutputStream(fis, fos, 8192);
        }
        finally
        {
            // Both streams are closed quietly, so a close failure never hides an earlier copy
            // error.
            IOUtil.silentClose(fos);
            IOUtil.silentClose(fis);
        }
        return file;
    }
}
