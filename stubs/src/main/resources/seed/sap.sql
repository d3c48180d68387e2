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
INSERT INTO SAPR3.TKA01 VALUES ('1000', 'Example Controlling Area', 'INT', 'H1', 'H1000', '');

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

-- Tables that the parts' submitted code makes and that they then read (the code is not run).
-- WORK.TMPFIL1: PROC CONTENTS of the SAP metadata library (one row per variable of a member).
CREATE TABLE WORK.TMPFIL1 (LIBNAME VARCHAR(8), MEMNAME VARCHAR(32), NAME VARCHAR(32));
INSERT INTO WORK.TMPFIL1 SELECT 'SAPMETA', TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS
    WHERE TABLE_SCHEMA = 'SAPMETA';
-- WORK.TEMP2: the SAP macro values (data step after assigning the SAP library) and PROC CONTENTS
-- of TKA01's KOKRS (hierarchy column types); both steps write WORK.TEMP2.
CREATE TABLE WORK.TEMP2 (
    SYSID VARCHAR(8), BW VARCHAR(8), LANGUAGE VARCHAR(2), CHARTYPE VARCHAR(8),
    NAME VARCHAR(32), TYPE INTEGER, LENGTH INTEGER, FORMAT VARCHAR(32), FORMATL INTEGER,
    FORMATD INTEGER, LABEL VARCHAR(256));
INSERT INTO WORK.TEMP2 VALUES ('R3D', '', 'E', '4103', 'KOKRS', 2, 4, '$', 4, 0, 'Controlling Area');
