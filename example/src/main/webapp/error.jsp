<%@ page contentType="text/html; charset=UTF-8" %>
<%
  Throwable error = (Throwable)request.getAttribute("error");
  while (null != error && null != error.getCause())
  {
    error = error.getCause();
  }
  String message = (null == error) ? "" : String.valueOf(error.getMessage());
%>
<html><body><h1>Error</h1><p><%= message.replace("&", "&amp;").replace("<", "&lt;") %></p></body></html>
