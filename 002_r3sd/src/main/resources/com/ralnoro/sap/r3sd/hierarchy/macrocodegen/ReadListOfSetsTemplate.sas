/* %read_list_of_sets: the sets (groups) of one set class in the SAP library libref into
   WORK.LIST_OF_SETS (SETNAME, SETTITLE, SETID), and the return code into WORK.RETURN
   (returncode). Account sets (set class 0109) belong to a chart of accounts, the other classes
   to a controlling area. SETID is set class (4), subclass (12) and set name, as SAP builds it. */
%macro read_list_of_sets(controlling_area=, chart_of_accounts=, setclass=, libref=);
  %local subclass lang;
  %if &setclass = 0109 %then %let subclass = &chart_of_accounts;
  %else %let subclass = &controlling_area;
  %let lang = E;
  %if %symexist(SYSR3_SILANG) %then %let lang = &SYSR3_SILANG;

  proc sql;
    create table WORK.LIST_OF_SETS as
      select h.SETNAME, t.DESCRIPT as SETTITLE,
             h.SETCLASS || put(h.SUBCLASS, $12.) || h.SETNAME as SETID length=40
        from &libref..SETHEADER as h
        left join &libref..SETHEADERT as t
          on t.SETCLASS = h.SETCLASS and t.SUBCLASS = h.SUBCLASS and t.SETNAME = h.SETNAME
         and t.LANGU = "&lang"
        where h.SETCLASS = "&setclass" and h.SUBCLASS = "&subclass"
        order by h.SETNAME;
  quit;

  data WORK.RETURN;
    returncode = &sqlrc;
  run;
%mend read_list_of_sets;
