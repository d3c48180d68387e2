/* %bwtree: the InfoArea tree of the metadata library bwmetalib into out (node, parent, type,
   txtlg): INFOAREA nodes with the INFOCUBE, ODS and ODS_TRANS (transactional ODS)
   objects under them. nodes=A gives all objects, nodes=C InfoCubes only, nodes=O ODS objects
   only. default_text stands for missing texts. The outcome goes to WORK.&return; a tree without
   a top InfoArea is a warning. Needs the macros of UtilTemplate. */
%macro bwtree(bwmetalib=, out=, default_text=, nodes=A, return=returncodetab);
  %local n;
  %global macrorc;
  %let macrorc = 0;
  %let nodes = %upcase(&nodes);
  %bw_checktables(lib=&bwmetalib, tables=RSDAREA RSDAREAT RSDCUBE RSDCUBET RSDODSO RSDODSOT,
                  return=&return, msgcode=error_missing_metatable);
  %if &macrorc ne 0 %then %return;

  proc sql noprint;
    create table work._bwnodes as
      select a.infoarea as node length=30, a.infoarea_p as parent length=30,
             'INFOAREA' as type length=10, t.txtlg
        from &bwmetalib..RSDAREA as a left join &bwmetalib..RSDAREAT as t on t.infoarea = a.infoarea
      %if &nodes ne O %then %do;
      union all
      select c.infocube, c.infoarea, 'INFOCUBE', t.txtlg
        from &bwmetalib..RSDCUBE as c left join &bwmetalib..RSDCUBET as t on t.infocube = c.infocube
      %end;
      %if &nodes ne C %then %do;
      union all
      select o.odsobject, o.infoarea, case when o.odstype = 'T' then 'ODS_TRANS' else 'ODS' end, t.txtlg
        from &bwmetalib..RSDODSO as o left join &bwmetalib..RSDODSOT as t on t.odsobject = o.odsobject
      %end;
      ;
    select count(*) into :n trimmed from work._bwnodes where type = 'INFOAREA' and parent = ' ';
    create table &out as
      select node, parent, type, coalescec(txtlg, symget('default_text')) as txtlg length=60
        from work._bwnodes order by parent, type, node;
  quit;
  %if &n = 0 %then %bw_setrc(return=&return, rc=4, msgcode=warn_no_top_infoarea);
  %else %bw_setrc(return=&return, rc=0);
%mend bwtree;
