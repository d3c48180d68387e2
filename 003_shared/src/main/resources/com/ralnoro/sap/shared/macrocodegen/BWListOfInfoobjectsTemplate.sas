/* %BWlistOfInfoobjects: the InfoObjects of an InfoCube or ODS object from the metadata library
   bwmetalib into out (iobjnm, txtlg, type, dimension), key figures last. The outcome goes to
   WORK.&return. Needs the macros of UtilTemplate. */
%macro BWlistOfInfoobjects(bwmetalib=, object=, objType=INFOCUBE, out=, return=returncodetab);
  %local iobjtab key dimcol n;
  %global macrorc;
  %let macrorc = 0;
  %let objType = %upcase(&objType);
  %if &objType = INFOCUBE %then %do;
    %let iobjtab = RSDCUBEIOBJ; %let key = infocube; %let dimcol = o.dimension;
  %end;
  %else %if &objType = ODS %then %do;
    %let iobjtab = RSDODSOIOBJ; %let key = odsobject; %let dimcol = ' ';
  %end;
  %else %do;
    %bw_setrc(return=&return, rc=8, msgcode=error_invalid_parameter, message=objType &objType);
    %return;
  %end;
  %bw_checktables(lib=&bwmetalib, tables=&iobjtab RSDIOBJ RSDIOBJT,
                  return=&return, msgcode=error_missing_metatable);
  %if &macrorc ne 0 %then %return;

  proc sql noprint;
    create table &out as
      select o.iobjnm, t.txtlg, i.iobjtp as type, &dimcol as dimension length=30
        from &bwmetalib..&iobjtab as o
        inner join &bwmetalib..RSDIOBJ as i on i.iobjnm = o.iobjnm
        left join &bwmetalib..RSDIOBJT as t on t.iobjnm = o.iobjnm
        where o.&key = "&object"
        order by (i.iobjtp = 'KYF'), o.iobjnm;
    select count(*) into :n trimmed from &out;
  quit;
  %if &n = 0 %then %bw_setrc(return=&return, rc=8, msgcode=error_invalid_object, message=&object);
  %else %bw_setrc(return=&return, rc=0);
%mend BWlistOfInfoobjects;
