-- Seed of the stand-in's code-execution server (AppServer.seed), in H2's SQL. Librefs are
-- schemas; column comments are the labels that PROC CONTENTS reports. Character values that SAS
-- would hold as blanks are '' (not NULL).

-- The macro variables that a LIBNAME statement for the libref sets (the SAP engine's SYSR3_*).
INSERT INTO PUBLIC.LIBNAME_MACROS (LIBREF, NAME, TEXT) VALUES
    ('SAPR3', 'SYSR3_SISYSID', 'R3D'),
    ('SAPR3', 'SYSR3_SIBW', ''),
    ('SAPR3', 'SYSR3_SILANG', 'E'),
    ('SAPR3', 'SYSR3_SICHRTYP', '4103'),
    ('SAPR3', 'SYSR3_SISAPRL', '700');

-- The SAP R/3 system, as its engine library SAPR3 shows it.
CREATE SCHEMA SAPR3;

CREATE TABLE SAPR3.T001 (
    BUKRS VARCHAR(4) COMMENT 'Company Code',
    BUTXT VARCHAR(25) COMMENT 'Name of the Company',
    ORT01 VARCHAR(25) COMMENT 'City',
    WAERS VARCHAR(5) COMMENT 'Currency Key');
INSERT INTO SAPR3.T001 VALUES
    ('1000', 'Example Company', 'Frankfurt', 'EUR'),
    ('2000', 'Example UK', 'London', 'GBP'),
    ('3000', 'Example Inc.', 'New York', 'USD');

CREATE TABLE SAPR3.TKA01 (
    KOKRS VARCHAR(4) COMMENT 'Controlling Area',
    BEZEI VARCHAR(25) COMMENT 'Name of the Controlling Area',
    KTOPL VARCHAR(4) COMMENT 'Chart of Accounts',
    KHINR VARCHAR(12) COMMENT 'Standard Hierarchy for Cost Centers',
    PHINR VARCHAR(12) COMMENT 'Standard Hierarchy for Profit Centers',
    BPHINR VARCHAR(12) COMMENT 'Standard Hierarchy for Business Processes');
INSERT INTO SAPR3.TKA01 VALUES ('1000', 'Example Controlling Area', 'INT', 'H1', 'H1000', ''),
    ('2000', 'Controlling Area UK', 'INT', 'H2', 'H2000', '');

CREATE TABLE SAPR3.T004 (KTOPL VARCHAR(4) COMMENT 'Chart of Accounts');
INSERT INTO SAPR3.T004 VALUES ('INT');

CREATE TABLE SAPR3.T004T (
    SPRAS VARCHAR(1) COMMENT 'Language Key',
    KTOPL VARCHAR(4) COMMENT 'Chart of Accounts',
    KTPLT VARCHAR(50) COMMENT 'Description');
INSERT INTO SAPR3.T004T VALUES ('E', 'INT', 'Sample Chart of Accounts'), ('D', 'INT', 'Musterkontenplan');

CREATE TABLE SAPR3.TFDIR (
    FUNCNAME VARCHAR(30) COMMENT 'Function Module',
    FMODE VARCHAR(1) COMMENT 'Processing Type');
INSERT INTO SAPR3.TFDIR VALUES ('RFC_READ_TABLE', 'R'), ('RFC_SYSTEM_INFO', 'R');

CREATE TABLE SAPR3.TFTIT (
    SPRAS VARCHAR(1) COMMENT 'Language Key',
    FUNCNAME VARCHAR(30) COMMENT 'Function Module',
    STEXT VARCHAR(74) COMMENT 'Short Text');
INSERT INTO SAPR3.TFTIT VALUES ('E', 'RFC_READ_TABLE', 'External access to R/3 tables'),
    ('E', 'RFC_SYSTEM_INFO', 'Information about the R/3 system');

-- The SAP metadata library SAPMETA: tables and their fields as an extract writes them.
CREATE SCHEMA SAPMETA;

CREATE TABLE SAPMETA.TABLES (
    TABNAME VARCHAR(30), TABCLASS VARCHAR(8), TABTEXT VARCHAR(60), LANGUAGE VARCHAR(1));
INSERT INTO SAPMETA.TABLES VALUES
    ('T001', 'TRANSP', 'Company Codes', 'E'),
    ('TKA01', 'TRANSP', 'Controlling Areas', 'E');

CREATE TABLE SAPMETA.FIELDS (
    TABNAME VARCHAR(30), FLDNAME VARCHAR(30), FLDTEXT VARCHAR(60), FLDFMT VARCHAR(4),
    FLDAFMT VARCHAR(1), KEYFLAG VARCHAR(1), FLDDEC INTEGER, FLDDBLEN INTEGER, FLDMLEN INTEGER,
    FLDOFFS INTEGER, ADMINFIE VARCHAR(1), ROLLNAME VARCHAR(30), LANGUAGE VARCHAR(1));
INSERT INTO SAPMETA.FIELDS VALUES
    ('T001', 'BUKRS', 'Company Code', 'CHAR', 'C', 'X', 0, 4, 4, 0, '', 'BUKRS', 'E'),
    ('T001', 'BUTXT', 'Name of the Company', 'CHAR', 'C', '', 0, 25, 25, 4, '', 'BUTXT', 'E'),
    ('T001', 'ORT01', 'City', 'CHAR', 'C', '', 0, 25, 25, 29, '', 'ORT01', 'E'),
    ('T001', 'WAERS', 'Currency Key', 'CUKY', 'C', '', 0, 5, 5, 54, '', 'WAERS', 'E'),
    ('TKA01', 'KOKRS', 'Controlling Area', 'CHAR', 'C', 'X', 0, 4, 4, 0, '', 'KOKRS', 'E'),
    ('TKA01', 'BEZEI', 'Name of the Controlling Area', 'CHAR', 'C', '', 0, 25, 25, 4, '', 'BEZEI25', 'E'),
    ('TKA01', 'KTOPL', 'Chart of Accounts', 'CHAR', 'C', '', 0, 4, 4, 29, '', 'KTOPL', 'E'),
    ('TKA01', 'KHINR', 'Standard Hierarchy for Cost Centers', 'CHAR', 'C', '', 0, 12, 12, 33, '', 'KHINR', 'E'),
    ('TKA01', 'PHINR', 'Standard Hierarchy for Profit Centers', 'CHAR', 'C', '', 0, 12, 12, 45, '', 'PHINR', 'E'),
    ('TKA01', 'BPHINR', 'Standard Hierarchy for Business Processes', 'CHAR', 'C', '', 0, 12, 12, 57, '', 'BPHINR', 'E');

-- The target library SAPDATA.
CREATE SCHEMA SAPDATA;

CREATE TABLE SAPDATA.COMPANY (
    BUKRS VARCHAR(4) COMMENT 'Company Code',
    BUTXT VARCHAR(25) COMMENT 'Name of the Company',
    ORT01 VARCHAR(25) COMMENT 'City',
    WAERS VARCHAR(5) COMMENT 'Currency Key');
INSERT INTO SAPDATA.COMPANY SELECT * FROM SAPR3.T001;

-- The sets (groups) of the SAP system (what %read_list_of_sets reads): set class (0101 cost
-- centers, 0106 profit centers, 0109 accounts), subclass (the controlling area or the chart of
-- accounts) and name, and their texts.
CREATE TABLE SAPR3.SETHEADER (
    SETCLASS VARCHAR(4) COMMENT 'Set Class', SUBCLASS CHAR(12) COMMENT 'Organizational Unit as Set Subclass',
    SETNAME VARCHAR(24) COMMENT 'Set Name');
INSERT INTO SAPR3.SETHEADER VALUES ('0101', '1000', 'H1'), ('0101', '1000', 'H1100'), ('0101', '1000', 'H1200'),
    ('0101', '2000', 'H2'), ('0101', '2000', 'H2100'), ('0101', '2000', 'H2200'), ('0109', 'INT', 'ACC1');
CREATE TABLE SAPR3.SETHEADERT (
    SETCLASS VARCHAR(4) COMMENT 'Set Class', SUBCLASS CHAR(12) COMMENT 'Organizational Unit as Set Subclass',
    SETNAME VARCHAR(24) COMMENT 'Set Name', LANGU VARCHAR(1) COMMENT 'Language Key', DESCRIPT VARCHAR(40) COMMENT 'Short Description');
INSERT INTO SAPR3.SETHEADERT VALUES ('0101', '1000', 'H1', 'E', 'Standard Hierarchy Cost Centers'),
    ('0101', '1000', 'H1100', 'E', 'Administration'), ('0101', '1000', 'H1200', 'E', 'Production'),
    ('0101', '2000', 'H2', 'E', 'Standard Hierarchy UK'), ('0101', '2000', 'H2100', 'E', 'Sales UK'),
    ('0101', '2000', 'H2100', 'D', 'Vertrieb UK'), ('0101', '2000', 'H2200', 'D', 'Marketing UK'), ('0109', 'INT', 'ACC1', 'E', 'Balance Sheet Accounts');

-- What PROC CALLRFC's DESCRIBE FUNCTION answers for each function: its parameters (class I import,
-- E export, T table) and their columns, as its ODS output objects PARAMETER and COLUMN hold them.
CREATE TABLE PUBLIC.CALLRFC_PARAMETER (
    FUNCNAME VARCHAR(30), NAME VARCHAR(30), CLASS VARCHAR(1), LABEL VARCHAR(80), LENG INTEGER, INTLEN INTEGER,
    DECIMALS INTEGER, DATATYPE VARCHAR(4), TYPE INTEGER, LENGTH INTEGER, FORMAT VARCHAR(32), FORMATL INTEGER, FORMATD INTEGER);
CREATE TABLE PUBLIC.CALLRFC_COLUMN (
    FUNCNAME VARCHAR(30), PARM VARCHAR(30), NAME VARCHAR(30), LABEL VARCHAR(80), LENG INTEGER, INTLEN INTEGER,
    DECIMALS INTEGER, DATATYPE VARCHAR(4), TYPE INTEGER, LENGTH INTEGER, FORMAT VARCHAR(32), FORMATL INTEGER,
    FORMATD INTEGER, "OFFSET" INTEGER);
INSERT INTO PUBLIC.CALLRFC_PARAMETER VALUES
    ('Z_SAS_G_SET_TREE_IMPORT', 'SET_HIERARCHY', 'T', 'Set hierarchy', 0, 0, 0, '', 2, 0, '', 0, 0),
    ('RFC_READ_TABLE', 'QUERY_TABLE', 'I', 'Table Name', 30, 30, 0, 'CHAR', 2, 30, '$', 30, 0),
    ('RFC_READ_TABLE', 'DATA', 'T', 'Data read', 0, 0, 0, '', 2, 0, '', 0, 0),
    ('Z_READ_COMPANY_CODES_WITH_TEXT', 'COMPANYCODEID', 'I', 'Company Code', 4, 4, 0, 'CHAR', 2, 4, '$', 4, 0),
    ('Z_READ_COMPANY_CODES_WITH_TEXT', 'RETURN', 'E', 'Return Parameter', 0, 0, 0, '', 2, 0, '', 0, 0),
    ('Z_READ_COMPANY_CODES_WITH_TEXT', 'COMPANYCODE_LIST', 'T', 'List of Company Codes', 0, 0, 0, '', 2, 0, '', 0, 0);
INSERT INTO PUBLIC.CALLRFC_COLUMN VALUES
    ('Z_SAS_G_SET_TREE_IMPORT', 'SET_HIERARCHY', 'SETID', 'Set ID', 34, 34, 0, 'CHAR', 2, 34, '$', 34, 0, 0),
    ('Z_SAS_G_SET_TREE_IMPORT', 'SET_HIERARCHY', 'DESCRIPT', 'Description', 40, 40, 0, 'CHAR', 2, 40, '$', 40, 0, 34),
    ('Z_SAS_G_SET_TREE_IMPORT', 'SET_HIERARCHY', 'TYPE', 'Set type', 1, 1, 0, 'CHAR', 2, 1, '$', 1, 0, 74),
    ('Z_SAS_G_SET_TREE_IMPORT', 'SET_HIERARCHY', 'LEVEL', 'Level', 10, 4, 0, 'INT4', 1, 8, 'BEST', 12, 0, 75),
    ('RFC_READ_TABLE', 'DATA', 'WA', 'Data row', 512, 512, 0, 'CHAR', 2, 512, '$', 512, 0, 0),
    ('Z_READ_COMPANY_CODES_WITH_TEXT', 'RETURN', 'TYPE', 'Message type', 1, 1, 0, 'CHAR', 2, 1, '$', 1, 0, 0),
    ('Z_READ_COMPANY_CODES_WITH_TEXT', 'RETURN', 'MESSAGE', 'Message text', 220, 220, 0, 'CHAR', 2, 220, '$', 220, 0, 1),
    ('Z_READ_COMPANY_CODES_WITH_TEXT', 'COMPANYCODE_LIST', 'COMP_CODE', 'Company Code', 4, 4, 0, 'CHAR', 2, 4, '$', 4, 0, 0),
    ('Z_READ_COMPANY_CODES_WITH_TEXT', 'COMPANYCODE_LIST', 'COMP_NAME', 'Name of the Company', 25, 25, 0, 'CHAR', 2, 25, '$', 25, 0, 4);

-- Call RFC: two RFC functions with their parameter references, documentation and
-- descriptions in the SAP system. The documentation of Z_READ_COMPANY_CODES_WITH_TEXT has two
-- lines in version 2 and an older line in version 1.
INSERT INTO SAPR3.TFDIR VALUES ('Z_READ_COMPANY_CODES_WITH_TEXT', 'R');
INSERT INTO SAPR3.TFTIT VALUES ('E', 'Z_READ_COMPANY_CODES_WITH_TEXT', 'Company codes with their names');
CREATE TABLE SAPR3.FUPARAREF (
    FUNCNAME VARCHAR(30) COMMENT 'Function Module', R3STATE VARCHAR(1) COMMENT 'ABAP/4: Status',
    PARAMETER VARCHAR(30) COMMENT 'Parameter', PARAMTYPE VARCHAR(1) COMMENT 'Parameter Type',
    STRUCTURE VARCHAR(132) COMMENT 'Associated Type', OPTIONAL VARCHAR(1) COMMENT 'Optional');
INSERT INTO SAPR3.FUPARAREF VALUES
    ('Z_READ_COMPANY_CODES_WITH_TEXT', 'A', 'COMPANYCODEID', 'I', 'BUKRS', ''),
    ('Z_READ_COMPANY_CODES_WITH_TEXT', 'A', 'RETURN', 'E', 'BAPIRETURN', ''),
    ('Z_READ_COMPANY_CODES_WITH_TEXT', 'A', 'COMPANYCODE_LIST', 'T', 'BAPI0002_1', ''),
    ('RFC_READ_TABLE', 'A', 'QUERY_TABLE', 'I', 'DD02L-TABNAME', '');
CREATE TABLE SAPR3.DOKTL (
    ID VARCHAR(2) COMMENT 'Document class', OBJECT CHAR(60) COMMENT 'Documentation object',
    LANGU VARCHAR(1) COMMENT 'Language', DOKVERSION INTEGER COMMENT 'Version', LINE INTEGER COMMENT 'Line',
    DOKFORMAT VARCHAR(2) COMMENT 'Format', DOKTEXT VARCHAR(72) COMMENT 'Text line');
INSERT INTO SAPR3.DOKTL VALUES
    ('FU', 'Z_READ_COMPANY_CODES_WITH_TEXT', 'E', 1, 1, 'U1', 'Reads the company codes.'),
    ('FU', 'Z_READ_COMPANY_CODES_WITH_TEXT', 'E', 2, 1, 'U1', 'Reads the company codes and their names,'),
    ('FU', 'Z_READ_COMPANY_CODES_WITH_TEXT', 'E', 2, 2, '*', 'one row a company code.'),
    ('FU', 'Z_READ_COMPANY_CODES_WITH_TEXTCOMPANYCODE_LIST', 'E', 1, 1, 'AS', 'The company codes found.'),
    ('FU', 'RFC_READ_TABLE', 'E', 1, 1, 'U1', 'Reads the rows of a table.');

-- BW source designer. The SAP BW system: what assigning its library SAPBW sets, its
-- tables, and its metadata library BWMETA as the BW extract writes it (%BWext: TABLES, FIELDS).
INSERT INTO PUBLIC.LIBNAME_MACROS (LIBREF, NAME, TEXT) VALUES
    ('SAPBW', 'SYSR3_SISYSID', 'BWD'),
    ('SAPBW', 'SYSR3_SIBW', '700'),
    ('SAPBW', 'SYSR3_SILANG', 'E'),
    ('SAPBW', 'SYSR3_SICHRTYP', '4103');
CREATE SCHEMA SAPBW;
CREATE TABLE SAPBW."/BIC/AZORDERS00" (
    DOC_NUMBER VARCHAR(10) COMMENT 'Sales Document', CUSTOMER VARCHAR(10) COMMENT 'Customer',
    CALDAY VARCHAR(8) COMMENT 'Calendar Day', AMOUNT DOUBLE COMMENT 'Sales Amount',
    CURRENCY VARCHAR(5) COMMENT 'Currency');
INSERT INTO SAPBW."/BIC/AZORDERS00" VALUES
    ('0000004711', '0000001000', '20261201', 1200.5, 'EUR'),
    ('0000004712', '0000002000', '20261202', 830, 'GBP');
CREATE TABLE SAPBW."/BIC/FZSALES" (
    KEY_ZSALEST INTEGER COMMENT 'Dimension Time', KEY_ZSALES1 INTEGER COMMENT 'Dimension Customer',
    AMOUNT DOUBLE COMMENT 'Sales Amount');
INSERT INTO SAPBW."/BIC/FZSALES" VALUES (1, 1, 1200.5), (2, 2, 830);
CREATE TABLE SAPBW."/BIC/DZSALEST" (DIMID INTEGER COMMENT 'Dimension ID', SID_0CALDAY INTEGER COMMENT 'SID Calendar Day');
CREATE TABLE SAPBW."/BIC/DZSALES1" (DIMID INTEGER COMMENT 'Dimension ID', SID_0CUSTOMER INTEGER COMMENT 'SID Customer');
CREATE SCHEMA BWMETA;
CREATE TABLE BWMETA.TABLES (
    TABNAME VARCHAR(30), TABCLASS VARCHAR(8), TABTEXT VARCHAR(60), LANGUAGE VARCHAR(1));
INSERT INTO BWMETA.TABLES VALUES
    ('/BIC/AZORDERS00', 'TRANSP', 'Sales Orders: Active Data', 'E'),
    ('/BIC/AZORDERS40', 'TRANSP', 'Sales Orders: New Data', 'E'),
    ('/BIC/FZSALES', 'TRANSP', 'Sales Overview: Fact Table', 'E'),
    ('/BIC/DZSALEST', 'TRANSP', 'Sales Overview: Time', 'E'),
    ('/BIC/DZSALES1', 'TRANSP', 'Sales Overview: Customer', 'E');
CREATE TABLE BWMETA.FIELDS (
    TABNAME VARCHAR(30), FLDNAME VARCHAR(30), FLDTEXT VARCHAR(60), FLDFMT VARCHAR(4),
    FLDAFMT VARCHAR(1), KEYFLAG VARCHAR(1), FLDDEC INTEGER, FLDDBLEN INTEGER, FLDMLEN INTEGER,
    FLDOFFS INTEGER, ADMINFIE VARCHAR(1), ROLLNAME VARCHAR(30), LANGUAGE VARCHAR(1));
INSERT INTO BWMETA.FIELDS VALUES
    ('/BIC/AZORDERS00', 'DOC_NUMBER', 'Sales Document', 'CHAR', 'C', 'X', 0, 10, 10, 0, '', '/BI0/OIDOC_NUMBER', 'E'),
    ('/BIC/AZORDERS00', 'CUSTOMER', 'Customer', 'CHAR', 'C', '', 0, 10, 10, 10, '', '/BI0/OICUSTOMER', 'E'),
    ('/BIC/AZORDERS00', 'CALDAY', 'Calendar Day', 'DATS', 'D', '', 0, 8, 8, 20, '', '/BI0/OICALDAY', 'E'),
    ('/BIC/AZORDERS00', 'AMOUNT', 'Sales Amount', 'CURR', 'P', '', 2, 9, 17, 28, '', '/BI0/OIAMOUNT', 'E'),
    ('/BIC/AZORDERS00', 'CURRENCY', 'Currency', 'CUKY', 'C', '', 0, 5, 5, 37, '', '/BI0/OICURRENCY', 'E'),
    ('/BIC/FZSALES', 'KEY_ZSALEST', 'Dimension Time', 'INT4', 'X', 'X', 0, 4, 10, 0, '', 'RSDIMID', 'E'),
    ('/BIC/FZSALES', 'KEY_ZSALES1', 'Dimension Customer', 'INT4', 'X', 'X', 0, 4, 10, 4, '', 'RSDIMID', 'E'),
    ('/BIC/FZSALES', 'AMOUNT', 'Sales Amount', 'CURR', 'P', '', 2, 9, 17, 8, '', '/BI0/OIAMOUNT', 'E'),
    ('/BIC/DZSALEST', 'DIMID', 'Dimension ID', 'INT4', 'X', 'X', 0, 4, 10, 0, '', 'RSDIMID', 'E'),
    ('/BIC/DZSALEST', 'SID_0CALDAY', 'SID Calendar Day', 'INT4', 'X', '', 0, 4, 10, 4, '', 'RSSID', 'E'),
    ('/BIC/DZSALES1', 'DIMID', 'Dimension ID', 'INT4', 'X', 'X', 0, 4, 10, 0, '', 'RSDIMID', 'E'),
    ('/BIC/DZSALES1', 'SID_0CUSTOMER', 'SID Customer', 'INT4', 'X', '', 0, 4, 10, 4, '', 'RSSID', 'E');
-- The InfoObjects and the InfoCubes and ODS objects that hold them (what the metadata search reads).
CREATE TABLE BWMETA.RSDIOBJT (IOBJNM VARCHAR(30), TXTLG VARCHAR(60));
INSERT INTO BWMETA.RSDIOBJT VALUES ('0AMOUNT', 'Sales Amount'), ('0CALDAY', 'Calendar Day'),
    ('0CUSTOMER', 'Customer'), ('0DOC_NUMBER', 'Sales Document'), ('0CURRENCY', 'Currency');
CREATE TABLE BWMETA.RSDODSOIOBJ (ODSOBJECT VARCHAR(30), IOBJNM VARCHAR(30));
INSERT INTO BWMETA.RSDODSOIOBJ VALUES ('ZORDERS', '0DOC_NUMBER'), ('ZORDERS', '0CUSTOMER'), ('ZORDERS', '0CALDAY'),
    ('ZORDERS', '0AMOUNT'), ('ZORDERS', '0CURRENCY');
CREATE TABLE BWMETA.RSDODSOT (ODSOBJECT VARCHAR(30), TXTLG VARCHAR(60));
INSERT INTO BWMETA.RSDODSOT VALUES ('ZORDERS', 'Sales Orders');
CREATE TABLE BWMETA.RSDCUBEIOBJ (INFOCUBE VARCHAR(30), IOBJNM VARCHAR(30));
INSERT INTO BWMETA.RSDCUBEIOBJ VALUES ('ZSALES', '0CALDAY'), ('ZSALES', '0CUSTOMER'), ('ZSALES', '0AMOUNT');
CREATE TABLE BWMETA.RSDCUBET (INFOCUBE VARCHAR(30), TXTLG VARCHAR(60));
INSERT INTO BWMETA.RSDCUBET VALUES ('ZSALES', 'Sales Overview');
-- What the BW macros would make in WORK. RETURNCODETAB: the outcome of the last macro (success).
CREATE TABLE WORK.RETURNCODETAB (RETURNCODE INTEGER, MSGCODE VARCHAR(40), MESSAGE VARCHAR(256));
INSERT INTO WORK.RETURNCODETAB VALUES (0, '', '');
-- BWTREE: %bwtree of BWMETA (the InfoArea ZSD_AREA with the InfoCube ZSALES and the ODS ZORDERS).
CREATE TABLE WORK.BWTREE (NODE VARCHAR(30), PARENT VARCHAR(30), TYPE VARCHAR(10), TXTLG VARCHAR(60));
INSERT INTO WORK.BWTREE VALUES
    ('ZSD_AREA', '', 'INFOAREA', 'Sales and Distribution'),
    ('ZSALES', 'ZSD_AREA', 'INFOCUBE', 'Sales Overview'),
    ('ZORDERS', 'ZSD_AREA', 'ODS', 'Sales Orders');
-- BWT_, BWI_, BWM_ with the object: %BWListOfTables (the second FACT row deleted after it),
-- %BWlistOfInfoobjects and %BWDatamodel (sapColNm=FIELDNAME) of ZSALES and ZORDERS.
CREATE TABLE WORK.BWT_ZSALES (
    NAME VARCHAR(30), DESCRIPTION VARCHAR(60), TABLE_TYPE VARCHAR(10), SEQNO INTEGER, BWOBJECT VARCHAR(30));
INSERT INTO WORK.BWT_ZSALES VALUES
    ('/BIC/DZSALEST', 'Sales Overview: Time', 'DIMENSION', 1, ''),
    ('/BIC/DZSALES1', 'Sales Overview: Customer', 'DIMENSION', 2, ''),
    ('/BIC/FZSALES', 'Sales Overview: Fact Table', 'FACT', 1, '');
CREATE TABLE WORK.BWT_ZORDERS AS SELECT * FROM WORK.BWT_ZSALES WHERE 1 = 0;
INSERT INTO WORK.BWT_ZORDERS VALUES
    ('/BIC/AZORDERS00', 'Sales Orders: Active Data', 'ODS', 1, ''),
    ('/BIC/AZORDERS40', 'Sales Orders: New Data', 'ODS', 2, '');
CREATE TABLE WORK.BWI_ZSALES (IOBJNM VARCHAR(30), TXTLG VARCHAR(60), TYPE VARCHAR(3), DIMENSION VARCHAR(30));
INSERT INTO WORK.BWI_ZSALES VALUES
    ('0CALDAY', 'Calendar Day', 'TIM', 'ZSALEST'),
    ('0CUSTOMER', 'Customer', 'CHA', 'ZSALES1'),
    ('0AMOUNT', 'Sales Amount', 'KYF', 'ZSALES1');
CREATE TABLE WORK.BWI_ZORDERS AS SELECT * FROM WORK.BWI_ZSALES WHERE 1 = 0;
INSERT INTO WORK.BWI_ZORDERS VALUES
    ('0CALDAY', 'Calendar Day', 'TIM', ''),
    ('0CUSTOMER', 'Customer', 'CHA', ''),
    ('0DOC_NUMBER', 'Sales Document', 'CHA', ''),
    ('0AMOUNT', 'Sales Amount', 'KYF', '');
CREATE TABLE WORK.BWM_ZSALES (
    DIMENSION VARCHAR(30), IOBJNM VARCHAR(30), TYPE VARCHAR(3), ATTRINM VARCHAR(30), ATTTYPE VARCHAR(3),
    DIMTEXT VARCHAR(60), TXTLG VARCHAR(60), ATTTXTLG VARCHAR(60), FIELDNAME VARCHAR(30));
INSERT INTO WORK.BWM_ZSALES VALUES
    ('', '0AMOUNT', 'KYF', '', '', '', 'Sales Amount', '', 'AMOUNT'),
    ('ZSALES1', '0CUSTOMER', 'CHA', '0CITY', 'CHA', 'Customer', 'Customer', 'City', 'CITY'),
    ('ZSALES1', '0CUSTOMER', 'CHA', '0COUNTRY', 'CHA', 'Customer', 'Customer', 'Country', 'COUNTRY'),
    ('ZSALEST', '0CALDAY', 'TIM', '', '', 'Time', 'Calendar Day', '', 'CALDAY');
CREATE TABLE WORK.BWM_ZORDERS AS SELECT * FROM WORK.BWM_ZSALES WHERE 1 = 0;
INSERT INTO WORK.BWM_ZORDERS VALUES
    ('', '0AMOUNT', 'KYF', '', '', '', 'Sales Amount', '', 'AMOUNT'),
    ('ZORDERS', '0CALDAY', 'TIM', '', '', 'Sales Orders', 'Calendar Day', '', 'CALDAY'),
    ('ZORDERS', '0CUSTOMER', 'CHA', '0COUNTRY', 'CHA', 'Sales Orders', 'Customer', 'Country', 'COUNTRY'),
    ('ZORDERS', '0DOC_NUMBER', 'CHA', '', '', 'Sales Orders', 'Sales Document', '', 'DOC_NUMBER');
-- The SAP dictionary that the tables paths read when the metadata library lacks its tables.
CREATE TABLE SAPR3.DD02L (
    TABNAME VARCHAR(30) COMMENT 'Table Name', AS4LOCAL VARCHAR(1) COMMENT 'Activation State',
    TABCLASS VARCHAR(8) COMMENT 'Table Category', VIEWCLASS VARCHAR(1) COMMENT 'View Type');
INSERT INTO SAPR3.DD02L VALUES ('T001', 'A', 'TRANSP', ''), ('TKA01', 'A', 'TRANSP', ''),
    ('T004', 'A', 'TRANSP', ''), ('DD02L', 'A', 'TRANSP', '');
CREATE TABLE SAPR3.DD02T (
    TABNAME VARCHAR(30) COMMENT 'Table Name', DDLANGUAGE VARCHAR(1) COMMENT 'Language',
    AS4LOCAL VARCHAR(1) COMMENT 'Activation State', DDTEXT VARCHAR(60) COMMENT 'Short Description');
INSERT INTO SAPR3.DD02T VALUES ('T001', 'E', 'A', 'Company Codes'), ('TKA01', 'E', 'A', 'Controlling Areas'),
    ('T004', 'E', 'A', 'Directory of Charts of Accounts'), ('DD02L', 'E', 'A', 'SAP Tables'),
    ('T001', 'D', 'A', 'Buchungskreise');
CREATE TABLE SAPR3.TADIR (
    PGMID VARCHAR(4) COMMENT 'Program ID', OBJECT VARCHAR(4) COMMENT 'Object Type',
    OBJ_NAME VARCHAR(40) COMMENT 'Object Name', DEVCLASS VARCHAR(30) COMMENT 'Package');
INSERT INTO SAPR3.TADIR VALUES ('R3TR', 'TABL', 'T001', 'FBAS'), ('R3TR', 'TABL', 'TKA01', 'KBAS'),
    ('R3TR', 'TABL', 'T004', 'FBAS'), ('R3TR', 'TABL', 'DD02L', 'SDIC');
CREATE TABLE SAPR3.DD03L (
    TABNAME VARCHAR(30) COMMENT 'Table Name', FIELDNAME VARCHAR(30) COMMENT 'Field Name',
    AS4LOCAL VARCHAR(1) COMMENT 'Activation State', POSITION INTEGER COMMENT 'Position',
    KEYFLAG VARCHAR(1) COMMENT 'Key Field', ROLLNAME VARCHAR(30) COMMENT 'Data Element',
    ADMINFIELD VARCHAR(1) COMMENT 'Administration Field', INTTYPE VARCHAR(1) COMMENT 'ABAP Type',
    INTLEN INTEGER COMMENT 'Internal Length', DATATYPE VARCHAR(4) COMMENT 'Data Type',
    LENG INTEGER COMMENT 'Length', DECIMALS INTEGER COMMENT 'Decimals');
INSERT INTO SAPR3.DD03L VALUES
    ('T001', 'BUKRS', 'A', 1, 'X', 'BUKRS', '', 'C', 4, 'CHAR', 4, 0),
    ('T001', 'BUTXT', 'A', 2, '', 'BUTXT', '', 'C', 25, 'CHAR', 25, 0),
    ('T001', 'ORT01', 'A', 3, '', 'ORT01', '', 'C', 25, 'CHAR', 25, 0),
    ('T001', 'WAERS', 'A', 4, '', 'WAERS', '', 'C', 5, 'CUKY', 5, 0),
    ('TKA01', 'KOKRS', 'A', 1, 'X', 'KOKRS', '', 'C', 4, 'CHAR', 4, 0),
    ('TKA01', 'BEZEI', 'A', 2, '', 'BEZEI25', '', 'C', 25, 'CHAR', 25, 0);
CREATE TABLE SAPR3.DD03T (
    TABNAME VARCHAR(30) COMMENT 'Table Name', DDLANGUAGE VARCHAR(1) COMMENT 'Language',
    AS4LOCAL VARCHAR(1) COMMENT 'Activation State', FIELDNAME VARCHAR(30) COMMENT 'Field Name',
    DDTEXT VARCHAR(60) COMMENT 'Short Description');
CREATE TABLE SAPR3.DD04T (
    ROLLNAME VARCHAR(30) COMMENT 'Data Element', DDLANGUAGE VARCHAR(1) COMMENT 'Language',
    AS4LOCAL VARCHAR(1) COMMENT 'Activation State', DDTEXT VARCHAR(60) COMMENT 'Short Description');
INSERT INTO SAPR3.DD04T VALUES ('BUKRS', 'E', 'A', 'Company Code'), ('BUTXT', 'E', 'A', 'Name of the Company'),
    ('ORT01', 'E', 'A', 'City'), ('WAERS', 'E', 'A', 'Currency Key'), ('KOKRS', 'E', 'A', 'Controlling Area'),
    ('BEZEI25', 'E', 'A', 'Name of the Controlling Area');
-- The data model (DMHIER: the hierarchy of data model nodes (D) and entities (E) in sequence,
-- below the tree's root (level 1, position 1); ET: the tables (T) and the name (D) of each entity)
-- in the SAP metadata library: two data models, each with an entity and its table.
CREATE TABLE SAPMETA.DMHIER (
    OBJID VARCHAR(30), TEXT VARCHAR(60), OBJTYP VARCHAR(1), LEVEL INTEGER, SEQPOS INTEGER, LANGUAGE VARCHAR(1),
    OBJTEXT VARCHAR(60));
INSERT INTO SAPMETA.DMHIER VALUES ('FI', 'Financial Accounting', 'D', 2, 2, 'E', 'Financial Accounting'),
    ('COMPANY_CODE', 'Company Code', 'E', 3, 3, 'E', 'Company Code'),
    ('CO', 'Controlling', 'D', 2, 4, 'E', 'Controlling'),
    ('CONTROLLING_AREA', 'Controlling Area', 'E', 3, 5, 'E', 'Controlling Area');
CREATE TABLE SAPMETA.ET (ENTID VARCHAR(30), CVALUE VARCHAR(30), LANGUAGE VARCHAR(1), ENTRYTYP VARCHAR(1));
INSERT INTO SAPMETA.ET VALUES ('COMPANY_CODE', 'T001', 'E', 'T'), ('COMPANY_CODE', 'Company Code', 'E', 'D'),
    ('CONTROLLING_AREA', 'TKA01', 'E', 'T'), ('CONTROLLING_AREA', 'Controlling Area', 'E', 'D');
-- DM: the data model nodes (the login checks that it exists).
CREATE TABLE SAPMETA.DM (OBJID VARCHAR(30), TEXT VARCHAR(60), LANGUAGE VARCHAR(1));
INSERT INTO SAPMETA.DM VALUES ('FI', 'Financial Accounting', 'E'), ('CO', 'Controlling', 'E');
