/* %BWDatamodel: the data model of an InfoCube or ODS object from the metadata library bwmetalib
   into out, one row per InfoObject and attribute, ordered by dimension, InfoObject, attribute:
   dimension, iobjnm, type, attrinm, atttype, dimtext, txtlg, atttxtlg and, with sapColNm=NAME,
   a column NAME with the field of the attribute (or of the InfoObject) in the BW tables.
   Key figures have a blank dimension; the characteristics of an ODS object have the object as
   dimension. The outcome goes to WORK.&return.
   Needs the macros of UtilTemplate and RsdGetNameTemplate. */
%macro BWDatamodel(bwmetalib=, object=, objType=INFOCUBE, out=, sapColNm=, return=returncodetab);
  %local objtab iobjtab key texttab dimcol dimjoin n;
  %global macrorc;
  %let macrorc = 0;
  %let objType = %upcase(&objType);
  %if &objType = INFOCUBE %then %do;
    %let objtab = RSDCUBE; %let iobjtab = RSDCUBEIOBJ; %let key = infocube; %let texttab = RSDDIMET;
    %let dimcol = o.dimension;
    %let dimjoin = &bwmetalib..RSDDIMET as d on d.dimension = o.dimension;
  %end;
  %else %if &objType = ODS %then %do;
    %let objtab = RSDODSO; %let iobjtab = RSDODSOIOBJ; %let key = odsobject; %let texttab = RSDODSOT;
    %let dimcol = o.odsobject;
    %let dimjoin = &bwmetalib..RSDODSOT as d on d.odsobject = o.odsobject;
  %end;
  %else %do;
    %bw_setrc(return=&return, rc=8, msgcode=error_invalid_parameter, message=objType &objType);
    %return;
  %end;
  %bw_checktables(lib=&bwmetalib, tables=&objtab &iobjtab &texttab RSDIOBJ RSDIOBJT RSDBCHATR,
                  return=&return, msgcode=error_missing_metatable);
  %if &macrorc ne 0 %then %return;
  proc sql noprint;
    select count(*) into :n trimmed from &bwmetalib..&objtab where &key = "&object";
  quit;
  %if &n = 0 %then %do;
    %bw_setrc(return=&return, rc=8, msgcode=error_invalid_object, message=&object);
    %return;
  %end;

  proc sql;
    create table &out as
      select case when i.iobjtp = 'KYF' then ' ' else &dimcol end as dimension length=30,
             o.iobjnm, i.iobjtp as type, a.attrinm, ai.iobjtp as atttype,
             d.txtlg as dimtext, t.txtlg, at.txtlg as atttxtlg
             %if %length(&sapColNm) > 0 %then %do;
               , %rsdgetfield(coalescec(a.attrinm, o.iobjnm)) as &sapColNm length=30
             %end;
        from &bwmetalib..&iobjtab as o
        inner join &bwmetalib..RSDIOBJ as i on i.iobjnm = o.iobjnm
        left join &bwmetalib..RSDIOBJT as t on t.iobjnm = o.iobjnm
        left join &dimjoin
        left join &bwmetalib..RSDBCHATR as a on a.chabasnm = o.iobjnm
        left join &bwmetalib..RSDIOBJ as ai on ai.iobjnm = a.attrinm
        left join &bwmetalib..RSDIOBJT as at on at.iobjnm = a.attrinm
        where o.&key = "&object"
        order by 1, 2, 4;
  quit;
  %bw_setrc(return=&return, rc=&sqlrc);
%mend BWDatamodel;
