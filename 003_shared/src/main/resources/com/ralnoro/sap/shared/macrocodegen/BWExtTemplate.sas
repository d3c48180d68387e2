/* %BWext: extracts SAP BW metadata from the SAP library sapbwlib into the metadata library
   bwmetalib, for all InfoCubes and ODS objects or for one (object=).
     exttab=Y  TABLES (tabname, tabclass, tabtext, language) of the BW tables
     extfld=Y  FIELDS (tabname, fldname, fldtext, fldfmt, fldafmt, keyflag, flddec, flddblen,
               fldmlen, fldoffs, adminfie, rollname, language) of those tables
     extbw=Y   the warehouse tables RSDAREA(T), RSDCUBE(T), RSDCUBEIOBJ, RSDDIME(T),
               RSDDIMEIOBJ, RSDODSO(T), RSDODSOIOBJ
     extio=Y   the InfoObject catalog RSDIOBJ(T), RSDBCHATR
   merge=Y keeps what bwmetalib holds for other keys. The outcome goes to WORK.&return.
   Needs the macros of UtilTemplate and RsdGetNameTemplate. */
%macro BWext(sapbwlib=, bwmetalib=, merge=N, exttab=Y, extfld=Y, extbw=Y, extio=Y,
             language=, return=returncodetab, object=);
  %local tabs cubes dims ods iobjs chas ncube nods nmain;
  %global macrorc;
  %let macrorc = 0;
  %if %length(&language) = 0 %then %let language = E;
  %let object = %upcase(&object);
  %let tabs = RSDAREA RSDAREAT RSDCUBE RSDCUBET RSDCUBEIOBJ RSDDIME RSDDIMET RSDDIMEIOBJ;
  %let tabs = &tabs RSDODSO RSDODSOT RSDODSOIOBJ RSDIOBJ RSDIOBJT RSDBCHATR;
  %bw_checktables(lib=&sapbwlib, tables=&tabs, return=&return, msgcode=error_missing_metatable);
  %if &macrorc ne 0 %then %return;
  %bw_checktables(lib=&sapbwlib, tables=DD02L DD02T DD03L DD03T DD04T, return=&return);
  %if &macrorc ne 0 %then %return;

  /* active versions of all objects, or of the one object */
  %let cubes = objvers = 'A';
  %let dims = objvers = 'A';
  %let ods = objvers = 'A';
  %let iobjs = objvers = 'A';
  %let chas = objvers = 'A' and iobjtp = 'CHA';
  %if %length(&object) > 0 %then %do;
    proc sql noprint;
      select count(*) into :ncube trimmed from &sapbwlib..RSDCUBE
        where objvers = 'A' and infocube = "&object";
      select count(*) into :nods trimmed from &sapbwlib..RSDODSO
        where objvers = 'A' and odsobject = "&object";
    quit;
    %if &ncube = 0 and &nods = 0 %then %do;
      %bw_setrc(return=&return, rc=8, msgcode=error_invalid_object, message=&object);
      %return;
    %end;
    %let cubes = &cubes and infocube = "&object";
    %let dims = &dims and dimension like "&object._";
    %let ods = &ods and odsobject = "&object";
    %let chas = &chas and iobjnm in (select iobjnm from work._bwiobj);
    proc sql noprint;
      create table work._bwiobj as
        select iobjnm from &sapbwlib..RSDCUBEIOBJ where &cubes
        union select iobjnm from &sapbwlib..RSDODSOIOBJ where &ods;
    quit;
  %end;

  %if %upcase(&extbw) = Y %then %do;
    %bw_copy(in=&sapbwlib..RSDAREA, where=objvers = 'A', out=&bwmetalib..RSDAREA, key=infoarea, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDAREAT, where=objvers = 'A' and langu = "&language",
             out=&bwmetalib..RSDAREAT, key=infoarea, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDCUBE, where=&cubes, out=&bwmetalib..RSDCUBE, key=infocube, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDCUBET, where=&cubes and langu = "&language",
             out=&bwmetalib..RSDCUBET, key=infocube, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDCUBEIOBJ, where=&cubes, out=&bwmetalib..RSDCUBEIOBJ, key=infocube iobjnm, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDDIME, where=&cubes, out=&bwmetalib..RSDDIME, key=dimension, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDDIMET, where=&dims and langu = "&language",
             out=&bwmetalib..RSDDIMET, key=dimension, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDDIMEIOBJ, where=&dims, out=&bwmetalib..RSDDIMEIOBJ, key=dimension iobjnm, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDODSO, where=&ods, out=&bwmetalib..RSDODSO, key=odsobject, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDODSOT, where=&ods and langu = "&language",
             out=&bwmetalib..RSDODSOT, key=odsobject, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDODSOIOBJ, where=&ods, out=&bwmetalib..RSDODSOIOBJ, key=odsobject iobjnm, merge=&merge);
  %end;

  %if %upcase(&extio) = Y %then %do;
    /* the whole catalog: attributes of an object's InfoObjects may be any InfoObject */
    %bw_copy(in=&sapbwlib..RSDIOBJ, where=&iobjs, out=&bwmetalib..RSDIOBJ, key=iobjnm, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDIOBJT, where=&iobjs and langu = "&language",
             out=&bwmetalib..RSDIOBJT, key=iobjnm, merge=&merge);
    %bw_copy(in=&sapbwlib..RSDBCHATR, where=&iobjs, out=&bwmetalib..RSDBCHATR, key=chabasnm attrinm, merge=&merge);
  %end;

  %if %upcase(&exttab) = Y or %upcase(&extfld) = Y %then %do;
    /* the generated tables of the objects: fact, dimension, ODS active and master data */
    proc sql;
      create table work._bwtabs as
        select %rsdgetname(infocube, 'F') as tabname length=30, 'FACT' as tabrole length=10
          from &sapbwlib..RSDCUBE where &cubes
        union select %rsdgetname(infocube, 'E'), 'FACT' from &sapbwlib..RSDCUBE where &cubes
        union select %rsdgetname(dimension, 'D'), 'DIMENSION' from &sapbwlib..RSDDIME where &cubes
        union select cats(%rsdgetname(odsobject, 'A'), '00'), 'ODS' from &sapbwlib..RSDODSO where &ods
        union select %rsdgetname(iobjnm, 'P', iobj=Y), 'MASTER' from &sapbwlib..RSDIOBJ where &chas
        union select %rsdgetname(iobjnm, 'T', iobj=Y), 'TEXT' from &sapbwlib..RSDIOBJ where &chas;
    quit;
  %end;

  %if %upcase(&exttab) = Y %then %do;
    proc sql;
      create table work._bwtables as
        select distinct d.tabname, d.tabclass, t.ddtext as tabtext, "&language" as language length=1
          from &sapbwlib..DD02L as d
          inner join work._bwtabs as b on b.tabname = d.tabname
          left join &sapbwlib..DD02T as t on t.tabname = d.tabname and t.as4local = d.as4local
            and t.ddlanguage = "&language"
          where d.as4local = 'A';
      /* the fact table or the ODS active table of the object must be there */
      select count(*) into :nmain trimmed from work._bwtables as t, work._bwtabs as b
        where t.tabname = b.tabname and b.tabrole in ('FACT', 'ODS');
    quit;
    %if %length(&object) > 0 %then %do;
      %if &nmain = 0 %then %do;
        %if &nods = 0 %then %bw_setrc(return=&return, rc=8, msgcode=error_fact_notintables, message=&object);
        %else %bw_setrc(return=&return, rc=8, msgcode=error_ods_notintables, message=&object);
        %return;
      %end;
    %end;
    %bw_store(data=work._bwtables, out=&bwmetalib..TABLES, key=tabname, merge=&merge);
  %end;

  %if %upcase(&extfld) = Y %then %do;
    /* field texts as in the dictionary: from the data element, else from the field itself */
    proc sql;
      create table work._bwfields as
        select distinct p.tabname, p.fieldname as fldname,
               coalesce(e.ddtext, f.ddtext) as fldtext length=60,
               p.datatype as fldfmt, p.inttype as fldafmt, p.keyflag, p.decimals as flddec,
               p.intlen as flddblen, p.leng as fldmlen, p.position as fldoffs,
               p.adminfield as adminfie, p.rollname, "&language" as language length=1
          from &sapbwlib..DD03L as p
          inner join work._bwtabs as b on b.tabname = p.tabname
          left join &sapbwlib..DD04T as e on e.rollname = p.rollname and e.as4local = 'A'
            and e.ddlanguage = "&language"
          left join &sapbwlib..DD03T as f on f.tabname = p.tabname and f.fieldname = p.fieldname
            and f.as4local = 'A' and f.ddlanguage = "&language"
          where p.as4local = 'A' and p.fieldname ne '.INCLUDE';
    quit;
    %bw_store(data=work._bwfields, out=&bwmetalib..FIELDS, key=tabname fldname, merge=&merge);
  %end;

  %bw_setrc(return=&return, rc=0);
%mend BWext;
