/* %BWIODatamodel: the attributes of the InfoObjects named in column id of table in, from the
   metadata library bwmetalib into out (iobjnm, attrinm, atttype, atttxtlg, fieldname), where
   fieldname is the attribute's field in the master data table. The outcome goes to
   WORK.&return; no attributes at all is a warning.
   Needs the macros of UtilTemplate and RsdGetNameTemplate. */
%macro BWIODatamodel(bwmetalib=, in=, id=, out=, return=returncodetab);
  %local n;
  %global macrorc;
  %let macrorc = 0;
  %bw_checktables(lib=&bwmetalib, tables=RSDIOBJ RSDIOBJT RSDBCHATR,
                  return=&return, msgcode=error_missing_metatable);
  %if &macrorc ne 0 %then %return;
  %if not %sysfunc(exist(&in)) %then %do;
    %bw_setrc(return=&return, rc=8, msgcode=error_missing_table, message=&in);
    %return;
  %end;

  proc sql noprint;
    create table &out as
      select distinct s.&id as iobjnm length=30, a.attrinm, i.iobjtp as atttype,
             t.txtlg as atttxtlg, %rsdgetfield(a.attrinm) as fieldname length=30
        from &in as s
        inner join &bwmetalib..RSDBCHATR as a on a.chabasnm = s.&id
        left join &bwmetalib..RSDIOBJ as i on i.iobjnm = a.attrinm
        left join &bwmetalib..RSDIOBJT as t on t.iobjnm = a.attrinm
        order by 1, 2;
    select count(*) into :n trimmed from &out;
  quit;
  %if &n = 0 %then %bw_setrc(return=&return, rc=4, msgcode=error_nodetails, message=&in);
  %else %bw_setrc(return=&return, rc=0);
%mend BWIODatamodel;
