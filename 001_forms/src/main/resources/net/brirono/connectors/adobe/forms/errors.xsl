<?xml version="1.0" encoding="UTF-8"?>
<!-- Llista d'errors de validacio d'un formulari enviat, en XHTML -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>
  <xsl:template match="/">
    <div class="errors">
      <h2>El formulari t&#233; errors de validaci&#243;</h2>
      <ul>
        <xsl:for-each select="//error">
          <li><xsl:value-of select="@field"/>: <xsl:value-of select="."/></li>
        </xsl:for-each>
      </ul>
    </div>
  </xsl:template>
</xsl:stylesheet>
