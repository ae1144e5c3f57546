<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><h1>Roster</h1><p>Forwarded for <%= request.getUserPrincipal().getName() %>.</p></body></html>
