-- R/3 metadata extract: the default seed, but the SAP metadata library SAPMETA holds
-- none of its tables yet, so the R/3 source designer offers the extract. Use: --sql FILE.
RUNSCRIPT FROM 'classpath:/seed/sap.sql';
DROP TABLE SAPMETA.TABLES;
DROP TABLE SAPMETA.FIELDS;
