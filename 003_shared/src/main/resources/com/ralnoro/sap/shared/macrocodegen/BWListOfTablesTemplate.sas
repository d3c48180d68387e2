/* %BWListOfTables: lists the tables of an InfoCube (FACT seqno 1 = F table, seqno 2 = E table,
   DIMENSION seqno 1..n) or of an ODS object (ODS seqno 1 = active table, seqno 2 = new data
   table) that the metadata library bwmetalib holds, into out (name, description, table_type,
   seqno, bwobject). Also writes WORK.DATAMODEL (iobjnm, type) with the object's InfoObjects and
   sets &facttablebw to the F table. The outcome goes to WORK.&return.
   Needs the macros of UtilTemplate and RsdGetNameTemplate. */
%macro BWListOfTables(bwmetalib=, object=, objType=INFOCUBE, out=, return=returncodetab);
  %local objtab iobjtab key dimtab n;
  %global facttablebw macrorc;
  %let macrorc = 0;
  %let objType = %upcase(&objType);
  %if &objType = INFOCUBE %then %do;
    %let objtab = RSDCUBE; %let iobjtab = RSDCUBEIOBJ; %let key = infocube; %let dimtab = RSDDIME;
  %end;
  %else %if &objType = ODS %then %do;
    %let objtab = RSDODSO; %let iobjtab = RSDODSOIOBJ; %let key = odsobject;
  %end;
  %else %do;
    %bw_setrc(return=&return, rc=8, msgcode=error_invalid_parameter, message=objType &objType);
    %return;
  %end;
  %bw_checktables(lib=&bwmetalib, tables=&objtab &iobjtab &dimtab RSDIOBJ TABLES,
                  return=&return, msgcode=error_missing_metatable);
  %if &macrorc ne 0 %then %return;
  proc sql noprint;
    select count(*) into :n trimmed from &bwmetalib..&objtab where &key = "&object";
  quit;
  %if &n = 0 %then %do;
    %bw_setrc(return=&return, rc=8, msgcode=error_invalid_object, message=&object);
    %return;
  %end;

  data work._bwlist;
    length name $30 table_type $10 seqno 8 bwobject $30;
    keep name table_type seqno bwobject;
    bwobject = ' ';
    %if &objType = INFOCUBE %then %do;
      /* the fact tables first; the step then ends at the last dimension */
      if _n_ = 1 then do;
        table_type = 'FACT';
        seqno = 1; name = %rsdgetname("&object", 'F'); output;
        seqno = 2; name = %rsdgetname("&object", 'E'); output;
      end;
      set &bwmetalib..RSDDIME(where=(infocube = "&object"));
      table_type = 'DIMENSION';
      seqno = _n_;
      name = %rsdgetname(dimension, 'D');
      output;
    %end;
    %else %do;
      table_type = 'ODS';
      seqno = 1; name = cats(%rsdgetname("&object", 'A'), '00'); output;
      seqno = 2; name = cats(%rsdgetname("&object", 'A'), '40'); output;
      stop;
    %end;
  run;

  proc sql noprint;
    create table &out as
      select l.name, t.tabtext as description, l.table_type, l.seqno, l.bwobject
        from work._bwlist as l inner join &bwmetalib..TABLES as t on t.tabname = l.name
        order by l.table_type, l.seqno;
    select count(*) into :n trimmed from &out where seqno = 1 and table_type in ('FACT', 'ODS');
    create table work.datamodel as
      select o.iobjnm, i.iobjtp as type
        from &bwmetalib..&iobjtab as o inner join &bwmetalib..RSDIOBJ as i on i.iobjnm = o.iobjnm
        where o.&key = "&object"
        order by o.iobjnm;
  quit;
  %if &n = 0 %then %do;
    %if &objType = INFOCUBE %then %bw_setrc(return=&return, rc=8, msgcode=error_fact_notintables, message=&object);
    %else %bw_setrc(return=&return, rc=8, msgcode=error_ods_notintables, message=&object);
    %return;
  %end;
  %if &objType = INFOCUBE %then %do;
    data _null_;
      call symputx('facttablebw', %rsdgetname("&object", 'F'), 'G');
    run;
  %end;
  %bw_setrc(return=&return, rc=0);
%mend BWListOfTables;
