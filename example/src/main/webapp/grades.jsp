<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><h1>Grades</h1><p>Included in place for <%= request.getUserPrincipal().getName() %>.</p></body></html>
