<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true"
    import="com.tplus.transform.runtime.simple.SimpleServer,
            com.tplus.transform.runtime.external.client.TransformRMIClientImpl,
            java.util.*" %>
<%-- The test page of a cartridge deployed as a web application: the message typed here is
     parsed, validated and written back by the cartridge's runtime (WEB-INF/lib), and what comes
     out is shown under the form. --%>
<%!
  static String escape(Object text) {
    return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;");
  }
%>
<%
  request.setCharacterEncoding("UTF-8");
  SimpleServer server = SimpleServer.getInstance();
  TransformRMIClientImpl.main(new String[] {"webclient"});
  TransformRMIClientImpl client = (TransformRMIClientImpl) server.lookup("webclient");
  List<String> messages = new ArrayList<String>(Arrays.asList(server.getExternalMessages()));
  messages.addAll(Arrays.asList(server.getInternalMessages()));
  String message = request.getParameter("message");
  String input = request.getParameter("input");
%>
<html>
<head><title>Test web application</title></head>
<body>
<h1>Test web application</h1>
<form method="post">
  <p>Message
    <select name="message">
<% for (String m : messages) { %>
      <option<%= m.equals(message) ? " selected" : "" %>><%= escape(m) %></option>
<% } %>
    </select>
  </p>
  <p><textarea name="input" rows="12" cols="80"><%= input == null ? "" : escape(input) %></textarea></p>
  <p><input type="submit" value="Submit"></p>
</form>
<%
  if (message != null && input != null) {
    Map result = client.parseMessage(message, new String[] {"Default"}, new String[0], false,
        true, input, new HashMap(), false, false);
    for (Object channel : result.keySet()) {
      Object output = result.get(channel);
%>
<h2><%= escape(channel) %></h2>
<pre><%= escape(output instanceof byte[] ? new String((byte[]) output, "UTF-8") : output) %></pre>
<%
    }
  }
%>
</body>
</html>
